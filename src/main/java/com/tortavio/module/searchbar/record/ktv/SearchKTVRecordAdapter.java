/*
 * Drives a RecyclerView from two lists, with the primary list first and the secondary list
 * following it, so positions past the primary list index into the secondary one. Each item's
 * getItemType picks both the holder built in onCreateViewHolder and the cast used when binding:
 * 352 search records, 353 the clear item, 520 hot short-video words, 528 hot-search labels and 514
 * sort titles. The click callback and item listener are handed to holders when they are created.
 * Replacing or clearing either list refreshes the whole adapter through notifyDataSetChanged.
 */
package com.tortavio.module.searchbar.record.ktv;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.module.ktv.square.component.sort.recommend.holder.KTVLiveSortTitleViewHolder;
import com.tortavio.module.searchbar.common.BaseRecyclerListAdapter;
import com.tortavio.module.searchbar.record.entity.ShortSongHotSearchWord;
import com.tortavio.module.searchbar.record.holder.HotSearchShortVideoDelegate;
import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;
import com.tortavio.songlib.view.SearchRecordClearItem;
import com.tortavio.songlib.view.SearchRecordItem;
import com.tortavio.songlib.view.SearchRecordItemView;

import java.util.ArrayList;
import java.util.List;

public class SearchKTVRecordAdapter extends RecyclerView.Adapter {
    private SearchRecordItemView.OnClickCallBack clickCallBack;

    /**
     * Only holders created after this call get the new callback, since the current value is passed
     * in at creation time.
     */
    public void setClickCallBack(SearchRecordItemView.OnClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    private BaseRecyclerListAdapter.ItemClickListener itemClickListener;
    /**
     * Primary items always take the first positions, and secondary items are offset by the primary
     * list's size.
     */
    private List<SectionListItem> primaryItems = new ArrayList<>();
    private List<SectionListItem> secondaryItems = new ArrayList<>();

    public void setItemClickListener(BaseRecyclerListAdapter.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private SearchRecordItemDelegate searchRecordDelegate = new SearchRecordItemDelegate();
    private ClearSearchWordDelegate clearWordDelegate = new ClearSearchWordDelegate();

    private HotSearchShortVideoDelegate hotShortVideoDelegate = new HotSearchShortVideoDelegate();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These cases must match the values returned by getItemType; any other type produces no
        // holder.
        switch (viewType) {
            case 352:
                return searchRecordDelegate.createViewHolder(parent, clickCallBack, itemClickListener);
            case 353:
                return clearWordDelegate.createViewHolder(parent, itemClickListener);
            case 520:
                return hotShortVideoDelegate.createViewHolder(parent, itemClickListener);

            case 528:
                return KtvHotSearchLabelViewHolder.create(LayoutInflater.from(parent.getContext()), parent, itemClickListener);

            case 514:
                KTVLiveSortTitleViewHolder holder = KTVLiveSortTitleViewHolder.create(LayoutInflater.from(parent.getContext()), parent);
                // Keeps the holder's top and bottom padding but sets its left and right padding to
                // zero.
                holder.itemView.setPadding(0, holder.itemView.getPaddingTop(), 0, holder.itemView.getPaddingBottom());
                return holder;
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SectionListItem item = getItem(position);
        // The holder's own type is used here, so each cast assumes the item now at this position
        // still has the type the holder was built for.
        int itemType = holder.getItemViewType();
        switch (itemType) {
            case 352:
                searchRecordDelegate.bindViewHolder((SearchRecordItemDelegate.ItemViewHolder) holder, (SearchRecordItem) item);
                break;
            case 353:
                clearWordDelegate.bindViewHolder((ClearSearchWordDelegate.ItemViewHolder) holder, (SearchRecordClearItem) item);
                break;
            case 520:
                hotShortVideoDelegate.bindViewHolder((HotSearchShortVideoDelegate.ItemViewHolder) holder, (ShortSongHotSearchWord) item);
                break;

            case 528:
                ((KtvHotSearchLabelViewHolder) holder).bind((KtvHotSearchLabelItem) item);
                break;
            case 514:
                ((KTVLiveSortTitleViewHolder) holder).bind((SortTitleItem) item);
                break;
        }
    }

    /**
     * With 3 primary and 2 secondary items, position 4 maps to secondary index 4 - 3 = 1.
     * Positions at or past getItemCount fall through to the secondary list and throw from its get.
     */
    public SectionListItem getItem(int position) {
        if (position < primaryItems.size()) {
            return primaryItems.get(position);
        } else {
            return secondaryItems.get(position - primaryItems.size());
        }
    }

    @Override
    public int getItemCount() {
        return primaryItems.size() + secondaryItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen. A list that fails ObjUtil.isNotEmpty leaves this section empty.
     */
    public void setPrimaryItems(@NonNull List<SectionListItem> items) {
        primaryItems.clear();
        if (ObjUtil.isNotEmpty(items)) {
            primaryItems.addAll(items);
        }
        notifyDataSetChanged();

    }

    public void setSecondaryItems(@NonNull List<SectionListItem> items) {
        secondaryItems.clear();
        if (ObjUtil.isNotEmpty(items)) {
            secondaryItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Drops only the secondary section; the primary items keep their positions.
     */
    public void clearSecondaryItems() {
        secondaryItems.clear();
        notifyDataSetChanged();
    }
}
