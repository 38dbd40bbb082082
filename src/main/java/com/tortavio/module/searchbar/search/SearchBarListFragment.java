package com.tortavio.module.searchbar.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortavio.module.searchbar.ISearchBarHandler;

/**
 * A search bar state page that shows its rows in one scrolling column, redrawn by render().
 */
public abstract class SearchBarListFragment extends SearchBarStateControlFragment {

    protected ISearchBarHandler handler;
    protected LinearLayout listLayout;

    @Override
    public void setSearchBarHandler(ISearchBarHandler handler) {
        this.handler = handler;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getContext());
        listLayout = new LinearLayout(getContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        render();
        return scrollView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listLayout = null;
    }

    /**
     * Draws the rows again; does nothing while there is no view.
     */
    protected final void render() {
        if (listLayout != null) {
            listLayout.removeAllViews();
            renderRows();
        }
    }

    protected abstract void renderRows();

    /**
     * A text row that searches the text when tapped, or a plain row for a null keyword.
     */
    protected TextView addText(String text, final String keyword) {
        TextView view = new TextView(getContext());
        view.setText(text);
        if (keyword != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeywordClick(keyword);
                }
            });
        }
        listLayout.addView(view);
        return view;
    }

    protected void onKeywordClick(String keyword) {
        if (handler != null) {
            handler.search(keyword);
        }
    }
}
