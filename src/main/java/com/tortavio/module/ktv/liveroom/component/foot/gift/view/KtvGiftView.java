/*
 * Gift panel view. It inflates its layout, lets a subclass add content above the send button, and
 * starts hidden until show is called. setGifts turns a gift list into level-1 nodes of one
 * NestedViewPagerChain page, fills a four-column GridLayout with one cell per node and binds them.
 * DrawGiftAdapter holds the gift list and the chosen gift and draws each cell. When a gift is
 * selected, its listener binds every cell again so the highlight follows the choice. The send
 * button can be enabled only while the chain has an adapter, that is, while gifts are shown.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.module.giftdialog.adapter.DrawGiftAdapter;
import com.tortavio.module.giftdialog.model.GiftType;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter.BaseNestedViewPagerItemAdapter;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.adapter.NestedViewPagerItemAdapter;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerChain;
import com.tortavio.module.ktv.liveroom.component.foot.gift.nestedviewpager.model.NestedViewPagerNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间礼物面板：礼物格（焦点链的一页，格子是 DrawGiftAdapter 的礼物项）、子类提供的内容视图和赠送按钮。
 * show() opens it and calls onShow.
 */
public class KtvGiftView extends LinearLayout {

    private static final int GIFT_COLUMNS = 4;

    /**
     * Its adapter is a GiftItemAdapter while gifts are shown and null otherwise.
     */
    protected NestedViewPagerChain<GiftType> giftChain = new NestedViewPagerChain<>();
    protected TextView confirmButton;
    private final DrawGiftAdapter giftAdapter = new DrawGiftAdapter();
    /**
     * One node per gift, in list order. A node's index equals its cell's position in giftGrid, and
     * bindGifts relies on that.
     */
    private final List<NestedViewPagerNode<GiftType>> giftNodes = new ArrayList<>();
    private GridLayout giftGrid;

    public KtvGiftView(Context context) {
        this(context, null);
    }

    public KtvGiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this panel and the
        // findViewById calls below find them.
        inflater.inflate(R.layout.ktv_gift_view, this, true);
        ViewGroup container = (ViewGroup) findViewById(R.id.ktv_gift_content);
        // Called from the constructor, before a subclass's own field initializers run, so an
        // override must not depend on those fields.
        View content = createContentView(inflater, container);
        if (content != null) {
            container.addView(content);
        }
        confirmButton = (TextView) findViewById(R.id.ktv_gift_confirm);
        giftGrid = (GridLayout) findViewById(R.id.ktv_gift_list);
        giftAdapter.setOnGiftSelectListener(new DrawGiftAdapter.IOnGiftSelectListener() {
            @Override
            public void onGiftSelected(GiftType gift) {
                // Binds every cell again, so the highlight moves to the chosen gift.
                bindGifts();
            }
        });
        // The panel starts hidden; show makes it visible.
        setVisibility(GONE);
    }

    /**
     * The panel's own content above the send button, or null for none.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup giftContainerView) {
        return null;
    }

    public NestedViewPagerChain<GiftType> getGiftChain() {
        return giftChain;
    }

    /**
     * Shows gifts as one page of the chain, the gift whose id is giftId chosen (the first gift when
     * none has it). The chain has an adapter only while there are gifts.
     */
    public void setGifts(List<GiftType> gifts, int giftId) {
        giftNodes.clear();
        // Starts at the first gift, so a non-empty list always has a choice; a later match on
        // giftId replaces it, and with duplicate ids the last match wins. Example: ids 5, 7, 9
        // with giftId 7 choose 7, and with giftId 3 they choose 5.
        GiftType chosen = gifts.isEmpty() ? null : gifts.get(0);
        for (int i = 0; i < gifts.size(); i++) {
            NestedViewPagerNode<GiftType> node = new NestedViewPagerNode<>();
            node.setLevel(1);
            node.setIndex(i);
            node.setData(gifts.get(i));
            giftNodes.add(node);
            if (gifts.get(i).getId() == giftId) {
                chosen = gifts.get(i);
            }
        }
        giftAdapter.setGifts(gifts);
        giftAdapter.setSelectedGift(chosen);
        // An empty list clears the adapter, which also keeps updateConfirmButton from enabling the
        // send button.
        giftChain.setAdapter(gifts.isEmpty() ? null : new GiftItemAdapter());
        // Old cells are removed before new ones are added, so the grid holds exactly one child per
        // node.
        giftGrid.removeAllViews();
        NestedViewPagerItemAdapter adapter = giftChain.getAdapter();
        if (adapter != null) {
            giftGrid.setColumnCount(adapter.getColumnCount());
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // createView stores the DrawGiftItem in the cell's tag, and bindView reads it back
                // later.
                giftGrid.addView(adapter.createView(giftGrid, giftNodes.get(i), i));
            }
        }
        bindGifts();
    }

    private void bindGifts() {
        // With no gifts giftNodes is empty, so this loop never reaches the null adapter. Changes
        // to the list must go through setGifts so that nodes, cells and adapter stay in step.
        for (int i = 0; i < giftNodes.size(); i++) {
            giftChain.getAdapter().bindView(giftGrid.getChildAt(i), giftNodes.get(i), i);
        }
    }

    /**
     * The gift chosen in the grid, or null when there are none.
     */
    public GiftType getChosenGift() {
        // Reads the choice kept by DrawGiftAdapter, which setGifts sets.
        return giftAdapter.getSelectedGift();
    }

    public void show() {
        setVisibility(VISIBLE);
        // onShow runs after the panel is already visible, so subclasses can refresh their content
        // at that point.
        onShow();
    }

    protected void onShow() {
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void updateConfirmButton(boolean enabled) {
        // The button stays disabled while no gifts are shown, whatever the caller asks.
        confirmButton.setEnabled(enabled && giftChain.getAdapter() != null);
    }

    /**
     * The cells of the chain's page: DrawGiftAdapter's gift items, which keep the chosen gift.
     */
    private class GiftItemAdapter extends BaseNestedViewPagerItemAdapter<GiftType> {
        @Override
        public int getItemCount() {
            // Counts nodes rather than reading the adapter's gift list, so cells match the nodes
            // built in setGifts.
            return giftNodes.size();
        }

        @Override
        public View createView(ViewGroup parent, NestedViewPagerNode<GiftType> data, int index) {
            DrawGiftAdapter.DrawGiftItem item = giftAdapter.createItem(parent, getItemType(data, index));
            item.itemView.setTag(item);
            return item.itemView;
        }

        @Override
        public void bindView(View convertView, NestedViewPagerNode<GiftType> node, int index) {
            // Needs a view made by createView, whose tag holds the DrawGiftItem; the index is
            // passed to DrawGiftAdapter along with that item.
            giftAdapter.bindItem((DrawGiftAdapter.DrawGiftItem) convertView.getTag(), index);
        }

        @Override
        public int getColumnCount() {
            return GIFT_COLUMNS;
        }
    }
}
