/*
 * Shows a list of TableItemInfo as centred text cells with the icon above the title. The cells are
 * built in code. setItems swaps in the whole list and redraws every cell. The song source is only
 * stored for callers to read back.
 */
package com.tortavio.module.ordersong;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut grid of a song page, one icon-over-title cell per item, for the page's song source.
 */
public class TableAdapter extends RecyclerView.Adapter<TableAdapter.CellHolder> {

    private final int songSource;
    /**
     * Starts empty, so the count is 0 before setItems is called.
     */
    private List<TableItemInfo> items = new ArrayList<>();

    public TableAdapter(int songSource) {
        this.songSource = songSource;
    }

    public int getSongSource() {
        return songSource;
    }

    public void setItems(List<TableItemInfo> items) {
        // The list is kept as given, not copied. notifyDataSetChanged rebinds every visible cell.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(cell);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        TableItemInfo item = items.get(position);
        holder.cell.setText(item.getTitleRes());
        // Zero for left, right and bottom means no drawable there, so only the icon on top shows.
        holder.cell.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconRes(), 0, 0);
    }

    @Override
    public int getItemCount() {
        // A null list from setItems counts as 0 items, so onBindViewHolder never reads it.
        return items == null ? 0 : items.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        final TextView cell;

        CellHolder(TextView cell) {
            super(cell);
            this.cell = cell;
        }
    }
}
