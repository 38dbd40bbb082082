/*
 * Lists gift types in a RecyclerView and highlights the one whose id matches the selected gift.
 * Tapping an item makes it the selection, tells the listener, and rebinds every row so the
 * highlight moves.
 */
package com.tortavio.module.giftdialog.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;
import com.tortavio.module.giftdialog.model.GiftType;

import java.util.ArrayList;
import java.util.List;

public class DrawGiftAdapter extends RecyclerView.Adapter {
    private List<GiftType> gifts = new ArrayList<>();
    /**
     * Must be non-null before any row binds, because bind reads its id.
     */
    private GiftType selectedGift;
    private IOnGiftSelectListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a DrawGiftItem, whatever the
        // view type.
        bindItem((DrawGiftItem) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public void setGifts(List<GiftType> gifts) {
        // The list is stored by reference and every row is rebound at once.
        this.gifts = gifts;
        notifyDataSetChanged();
    }


    public void setSelectedGift(GiftType gift) {
        // No refresh is triggered here, so rows already on screen keep the old highlight until the
        // next rebind.
        selectedGift = gift;
    }

    public GiftType getSelectedGift() {
        return selectedGift;
    }

    public void setOnGiftSelectListener(IOnGiftSelectListener listener) {
        this.listener = listener;
    }

    public DrawGiftItem createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draw_gift_item_layout, parent, false);
        return new DrawGiftItem(view);
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }


    public void bindItem(DrawGiftItem holder, int position) {
        DrawGiftItem item = holder;
        GiftType gift = gifts.get(position);
        item.bind(gift);
    }

    public class DrawGiftItem extends RecyclerView.ViewHolder {


        private ImageView icon;
        private TextView nameView;
        private View background;

        public DrawGiftItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.gift_icon);
            nameView = (TextView) itemView.findViewById(R.id.gift_name);
            background = itemView.findViewById(R.id.background);
        }


        public void bind(final GiftType gift) {
            nameView.setText(gift.getName());
            ImageManager.loadImage(icon.getContext(), (Object) gift.getImgurl(), icon);
            // Rows are matched by id, not by object: with selection id 5, a row of id 5 shows its
            // background and a row of id 7 hides it.
            int matched = selectedGift.getId();
            int current = gift.getId();
            background.setVisibility(matched == current ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedGift = gift;
                    if(listener!=null)listener.onGiftSelected(gift);
                    // A full rebind is needed since the previously highlighted row also has to
                    // hide its background.
                    notifyDataSetChanged();

                }
            });

        }

    }

    public interface IOnGiftSelectListener {
        void onGiftSelected(GiftType gift);
    }

}
