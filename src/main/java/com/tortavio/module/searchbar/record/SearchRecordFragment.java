/*
 * Shows the search history and hot words while the field is empty. onRefresh asks the presenter to
 * load records, and its replies land in showRecords, showHotWords or showSuggestions, each of
 * which replaces one list and redraws. renderRows lays out records before hot words, turns title
 * items into rows and label items into one text row per keyword, and skips items of any other
 * type.
 */
package com.tortavio.module.searchbar.record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.module.searchbar.SearchBarStateHelper;
import com.tortavio.module.searchbar.contract.SearchRecordContract;
import com.tortavio.module.searchbar.record.entity.SearchRecordLabelItem;
import com.tortavio.module.searchbar.search.SearchBarListFragment;
import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;
import com.tortavio.songlib.view.SearchRecordItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar's page while the field is empty: the search history under its title, whose icon
 * clears it; a keyword searches again.
 */
public class SearchRecordFragment extends SearchBarListFragment implements SearchRecordContract.View {

    private SearchRecordContract.Presenter presenter;
    private List<SectionListItem> records = new ArrayList<>();
    /**
     * Kept apart from records, so reloading one list leaves the other on screen.
     */
    private List<SectionListItem> hotWords = new ArrayList<>();

    @Override
    public void setPresenter(SearchRecordContract.Presenter presenter) {
        this.presenter = presenter;
        presenter.setLifecycleProvider(this);
    }

    @Override
    public void onRefresh() {
        presenter.loadRecords();
    }

    @Override
    public void onSearch(String query) {
        // A submit does no more here than report the click to the stats.
        SearchBarStateHelper.reportSubmitClick(getArguments());
    }

    @Override
    public void showRecords(List<SectionListItem> items) {
        records = items;
        render();
    }

    @Override
    public void showHotWords(List<SectionListItem> items) {
        hotWords = items;
        render();
    }

    @Override
    public void showSuggestions(List<SectionListItem> items) {
        // Suggestions fill the records slot and replace whatever records were shown.
        showRecords(items);
    }

    @Override
    protected void renderRows() {
        // Copying into a new list keeps records and hotWords unchanged while the two are joined.
        List<SectionListItem> items = new ArrayList<>(records);
        items.addAll(hotWords);
        for (SectionListItem item : items) {
            if (item instanceof SortTitleItem) {
                listLayout.addView(titleRow((SortTitleItem) item));
            } else if (item instanceof SearchRecordLabelItem) {
                addLabels(((SearchRecordLabelItem) item).getRecords());
            }
        }
    }

    private View titleRow(SortTitleItem item) {
        LinearLayout row = new LinearLayout(getContext());
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // A drawable of 0 means the title has no clear icon.
        if (item.getDrawable() != 0) {
            ImageView clear = new ImageView(getContext());
            clear.setImageResource(item.getDrawable());
            clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing is followed by a reload so the page redraws without the records.
                    presenter.clearRecords();
                    presenter.loadRecords();
                }
            });
            row.addView(clear);
        }
        return row;
    }

    private void addLabels(List<SearchRecordItem> labels) {
        for (SearchRecordItem label : labels) {
            addText(label.getKeyword(), label.getKeyword());
        }
    }

    @Override
    protected void onKeywordClick(String keyword) {
        // The history click is reported before super handles the tap.
        SearchBarStateHelper.reportHistoryClick(getArguments());
        super.onKeywordClick(keyword);
    }
}
