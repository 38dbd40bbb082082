/*
 * Builds one search-history row in code: a keyword text that takes the spare width, then a delete
 * icon. setData stores the item and shows its keyword, and a tap on the icon passes the stored
 * item to the callback set with setOnClickCallBack. The listener reads both fields at tap time, so
 * either may be set or replaced after construction.
 */
package com.tortavio.songlib.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;

/**
 * One search-history row: the keyword, and an icon at its end that deletes it.
 */
public class SearchRecordItemView extends LinearLayout {

    /**
     * The delete icon of a row was tapped.
     */
    public interface OnClickCallBack {
        void onDeleteClick(SearchRecordItem item);
    }

    private final TextView keywordView;
    private SearchRecordItem item;
    private OnClickCallBack callBack;

    public SearchRecordItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        keywordView = new TextView(context);
        // Width 0 with weight 1 lets the keyword fill whatever the icon leaves.
        addView(keywordView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ImageView deleteView = new ImageView(context);
        deleteView.setImageResource(R.drawable.search_record_clear_icon);
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before setData, or with no callback set, does nothing.
                if (callBack != null && item != null) {
                    callBack.onDeleteClick(item);
                }
            }
        });
        addView(deleteView);
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(SearchRecordItem item) {
        this.item = item;
        keywordView.setText(item.getKeyword());
    }
}
