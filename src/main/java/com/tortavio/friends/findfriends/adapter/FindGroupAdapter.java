/*
 * Shows a list of FamilyInfo groups in a RecyclerView, using one item layout bound through
 * FindGroupHolder. setGroups replaces the list reference and redraws everything. The adapter has a
 * single view type, so every holder is created and cast as FindGroupHolder.
 */
package com.tortavio.friends.findfriends.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.family.models.FamilyInfo;
import com.tortavio.friends.findfriends.holder.FindGroupHolder;

import java.util.ArrayList;
import java.util.List;

public class FindGroupAdapter extends RecyclerView.Adapter {
    /**
     * Starts empty, so the count is zero until setGroups is called.
     */
    private List<FamilyInfo> groups = new ArrayList<FamilyInfo>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FindGroupHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setGroups(List<FamilyInfo> data) {
        // Keeps the caller's list itself, so later changes to that list show up only after a
        // notify call.
        groups = data;
        notifyDataSetChanged();
    }

    /**
     * viewType is not used; every row inflates the same layout, attached to the parent only for
     * layout parameters.
     */
    public FindGroupHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.find_group_item_layout, parent, false);
        return new FindGroupHolder(view);
    }

    public void bindHolder(FindGroupHolder holder, int position) {
        // position must be below getItemCount, or get throws.
        holder.bind(groups.get(position));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}
