/*
 * Backs an editable playlist in which position 0 is always an "add work" row and each later
 * position maps onto workList shifted back by one. getItemViewType marks the first row as type 0
 * and all others as type 1, and onCreateViewHolder builds a matching holder. Drag and swipe
 * callbacks from ItemTouchHelperAdapter change workList in place and notify the matching row
 * changes.
 */
package com.tortavio.module.personalsonglist.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.databinding.PersonalSonglistAddUserworkItemLayoutBinding;
import com.tortavio.databinding.PersonalSonglistEditItemLayoutBinding;
import com.tortavio.models.UserWork;
import com.tortavio.module.personalsonglist.drag.ItemTouchHelperAdapter;
import com.tortavio.module.personalsonglist.drag.OnStartDragListener;
import com.tortavio.module.personalsonglist.viewholder.PersonalPlayListAddUserWorkViewHolder;
import com.tortavio.module.personalsonglist.viewholder.PersonalPlayListEditItemViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonalPlayListEditAdapter extends RecyclerView.Adapter implements ItemTouchHelperAdapter {

	private List<UserWork> workList = new ArrayList();

	public void setWorkList(List<UserWork> list) {
		// The caller's list is kept as given, so later removals and swaps change that same list.
		this.workList = list;
		notifyDataSetChanged();
	}

	private final Context context;
	private final OnStartDragListener dragListener;

	public PersonalPlayListEditAdapter(Context context, OnStartDragListener onStartDragListener) {
		this.context = context;
		this.dragListener = onStartDragListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType){
			case 0:
				PersonalSonglistAddUserworkItemLayoutBinding binding0 =
						DataBindingUtil.inflate(LayoutInflater.from(context),
								R.layout.personal_songlist_add_userwork_item_layout, parent, false);
				// The header holder gets only the context; edit holders below also get the drag
				// listener and this adapter.
				return new PersonalPlayListAddUserWorkViewHolder(context,binding0);
			case 1:
				PersonalSonglistEditItemLayoutBinding binding1 =
						DataBindingUtil.inflate(LayoutInflater.from(context),
								R.layout.personal_songlist_edit_item_layout, parent, false);
				return new PersonalPlayListEditItemViewHolder(context, binding1, dragListener, this);
			default:
				// Only types 0 and 1 come from getItemViewType here.
				return null;
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(position >= getItemCount()){
			return;
		}
		// The header row has no work to bind, so only type 1 rows are filled.
		if(1 == getItemViewType(position)){
			PersonalPlayListEditItemViewHolder editItemViewHolder = (PersonalPlayListEditItemViewHolder) holder;
			// Position 3 binds workList index 2, because the header takes position 0.
			editItemViewHolder.bind(workList.get(getWorkPosition(position)));
			// Bindings run right away so the row shows its data before it is laid out.
			editItemViewHolder.getBinding().executePendingBindings();
		}
	}

	private int getWorkPosition(int position) {
		return position - getHeaderCount();
	}

	@Override
	public int getItemCount() {
		// A null or empty list still yields 1 row for the header; five works yield 6.
		return (workList == null || workList.isEmpty())? 1 : 1 + workList.size();
	}

	@Override
	public void onItemDismiss(int position) {
		int workPosition = getWorkPosition(position);
		// Position 0 maps to index -1 and is ignored, so the header cannot be dismissed.
		if(workPosition < 0 || workPosition >= workList.size()){
			return;
		}
		workList.remove(getWorkPosition(position));
		notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Each move swaps two neighbouring entries; dragging from position 2 to 1 swaps workList
		// indices 1 and 0.
		Collections.swap(workList, getWorkPosition(fromPosition),getWorkPosition(toPosition));
		notifyItemMoved(fromPosition, toPosition);
		return true;
	}

	private int getHeaderCount() {
		return  1;
	}

	// Position 0 is the "add work" header, the rest are work items
	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return 0;
		}
		return 1;
	}
}
