package com.tortavio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.error.VolleyError;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.list.sectionlist.HolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged list of T: requestData asks for pageSize items from start, handing them to apiCallback,
 * which appends them (or replaces the list when start is 0) and moves start on. Scrolling to the
 * end asks for the next page while the last one was full. Items show through the views of
 * getHolderViewCreator.
 */
public abstract class BaseListFragment<T> extends BaseFragment {
    protected int start = 0;
    protected int pageSize = 20;
    private boolean loading;
    private boolean hasMore;

    private ListView listView;
    private TextView emptyView;
    private final DataAdapter dataAdapter = new DataAdapter();

    protected final ApiCallback<List<T>> apiCallback = new ApiCallback<List<T>>() {
        @Override
        public void handleResult(List<T> result, VolleyError error) {
            loading = false;
            if (!isAlive() || error != null) {
                return;
            }
            if (start == 0) {
                dataAdapter.items.clear();
            }
            if (result != null) {
                dataAdapter.items.addAll(result);
                start += result.size();
            }
            hasMore = result != null && result.size() >= pageSize;
            dataAdapter.notifyDataSetChanged();
            emptyView.setText(getEmptyText());
            emptyView.setVisibility(dataAdapter.items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Makes the view of one item.
     */
    public abstract HolderView.Creator getHolderViewCreator();

    /**
     * Asks the server for a page (from start, pageSize items), answered to apiCallback.
     */
    public abstract void requestData();

    /**
     * The text shown when the list is empty.
     */
    public String getEmptyText() {
        return null;
    }

    public DataAdapter getDataAdapter() {
        return dataAdapter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        emptyView = new TextView(inflater.getContext());
        emptyView.setVisibility(View.GONE);
        listView = new ListView(inflater.getContext());
        listView.setAdapter(dataAdapter);
        if (this instanceof AdapterView.OnItemClickListener) {
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) this);
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    requestData();
                }
            }
        });
        root.addView(emptyView);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
    }

    /**
     * The items shown, and extras (such as the screen's arguments) for their views.
     */
    public class DataAdapter extends BaseAdapter {
        private final List<T> items = new ArrayList<>();
        private Bundle extras;

        public void setExtras(Bundle extras) {
            this.extras = extras;
        }

        public Bundle getExtras() {
            return extras;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getHolderViewCreator().createView(LayoutInflater.from(parent.getContext()), parent);
            ((HolderView<T>) view).bind(items.get(position), position);
            return view;
        }
    }
}
