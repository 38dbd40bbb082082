/*
 * Holds the name view of one family row, looked up once in the constructor so that bind only has
 * to set the text.
 */
package com.tortavio.friends.findfriends.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.family.models.FamilyInfo;

/**
 * One row of FindGroupAdapter: the family's name.
 */
public class FindGroupHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;

    public FindGroupHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.group_name_tv);
    }

    public void bind(FamilyInfo group) {
        nameView.setText(group.getName());
    }
}
