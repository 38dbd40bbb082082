/*
 * Inflates and binds rows of a membership charge list for a RecyclerView. createViewHolder
 * inflates the row and attaches the caller's click listener to it, and bindViewHolder fills an
 * ItemViewHolder from a Member. Binding first tags the row with the item and its position and sets
 * its selected state. It then fills the text, hides the label and description when they are blank,
 * and shows the original price only when it is higher than the charge.
 */
package com.tortavio.mychangba.ViewHolder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.mychangba.models.Member;

public class ChargeItemDelegate {

    /**
     * Caches the row's five text views, looked up once from the inflated layout, so binding does
     * no view lookups.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView recommendTip;
        private final TextView duration;
        private final TextView description;
        private final TextView cost;
        private final TextView price;
        public ItemViewHolder(View itemView) {
            super(itemView);
            duration = (TextView) itemView.findViewById(R.id.duration);
            recommendTip = (TextView) itemView.findViewById(R.id.recomment_tip_tv);
            description = (TextView) itemView.findViewById(R.id.description);
            cost = (TextView) itemView.findViewById(R.id.cost_tv);
            price = (TextView) itemView.findViewById(R.id.price_tv);
        }
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent,
                                                    int viewType, View.OnClickListener clickListener) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(convertView);
        // The listener goes on the row root, which is the same view bindViewHolder tags, so on a
        // click it can read the bound Member and position from the view it receives.
        convertView.setOnClickListener(clickListener);
        return holder;
    }

    public void bindViewHolder(ItemViewHolder holder,
                               Member item, int position, boolean isChecked) {
        // Tags are set before the null check, so a row with a null item still carries its position
        // and selected state. The item goes under a keyed tag so it does not clash with the plain
        // position tag.
        holder.itemView.setTag(R.id.holder_view_tag, item);
        holder.itemView.setTag(position);
        holder.itemView.setSelected(isChecked);
        if (item == null)
            return;

        String duration = item.getDuration();
        holder.cost.setText(item.getMoney());
        holder.duration.setText(duration);
        String leftLabel = item.getLeftLabel();

        if (!StringUtil.isBlank(leftLabel)) {
            holder.recommendTip.setVisibility(View.VISIBLE);
            holder.recommendTip.setText(leftLabel);
            // The label's background must be a GradientDrawable for this cast, and
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
            // With no colour given, the drawable keeps its current colour.
            GradientDrawable geneDrawable = (GradientDrawable) holder.recommendTip.getBackground();
            if (!StringUtil.isBlank(item.getLeftLabelColor()))
                geneDrawable.setColor(Color.parseColor(item.getLeftLabelColor()));
        } else {
            holder.recommendTip.setVisibility(View.GONE);
        }
        if (!StringUtil.isBlank(item.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(item.getDescription());
        }else{
            holder.description.setVisibility(View.GONE);
        }
        // show the original price struck through when it is higher than the actual cost
        if (Float.valueOf(item.getPrice()) > Float.valueOf(item.getMoney())) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("¥" + item.getPrice());
            // The strike-through flag is added to the paint's existing flag set.
            holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else{
            holder.price.setVisibility(View.GONE);
        }
    }

}
