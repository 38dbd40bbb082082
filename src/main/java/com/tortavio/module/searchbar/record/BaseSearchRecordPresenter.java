/*
 * Turns the stored search keywords into a sectioned list for the view. The constructor rejects a
 * missing view or repository and then registers itself as the view's presenter. loadSuggestions
 * flattens the repository's keyword list, wraps each keyword in a record item and gathers them
 * again. It then adds a history title and a single label item only when at least one keyword
 * exists, and delivers the result through the base presenter's lifecycle and scheduler
 * transformers. The other two methods pass straight through to the repository.
 */
package com.tortavio.module.searchbar.record;

import android.support.annotation.NonNull;

import com.tortavio.R;
import com.tortavio.common.archi.BaseRxPresenter;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.module.searchbar.contract.SearchRecordContract;
import com.tortavio.module.searchbar.record.entity.SearchRecordLabelItem;
import com.tortavio.module.searchbar.repository.SearchRecordRepository;
import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;
import com.tortavio.songlib.view.SearchRecordItem;
import com.rx.KTVSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public abstract class BaseSearchRecordPresenter extends BaseRxPresenter implements SearchRecordContract.Presenter {

    protected SearchRecordContract.View view;
    protected SearchRecordRepository repository;

    public BaseSearchRecordPresenter(@NonNull SearchRecordContract.View view, SearchRecordRepository repository) {
        this.view = ObjUtil.requireNonNull(view, "view cannot be null!");
        this.repository = ObjUtil.requireNonNull(repository, "repository cannot be null!");
        // The view is registered last, so it receives a presenter whose fields are already set.
        this.view.setPresenter(this);
    }

    // Loads the stored search keywords and shows them under a history title with a clear icon.
    @Override
    public void loadSuggestions() {
        repository.loadRecords()
                .flatMap(new Func1<List<String>, Observable<String>>() {
                    @Override
                    public Observable<String> call(List<String> strings) {
                        // Each keyword is emitted on its own so it can be mapped, and toList below
                        // rebuilds one list in the original order.
                        return Observable.from(strings);
                    }
                })
                .map(new Func1<String, SearchRecordItem>() {
                    @Override
                    public SearchRecordItem call(String s) {
                        return toSearchRecordItem(s);
                    }

                })
                .toList()
                .map(new Func1<List<SearchRecordItem>, List<SectionListItem>>() {
                    @Override
                    public List<SectionListItem> call(List<SearchRecordItem> records) {
                        List<SectionListItem> items = new ArrayList<SectionListItem>();
                        // An empty history yields an empty list, so the view gets no title without
                        // rows. For example, keywords "a" and "b" give two items: the title, then
                        // one label item holding both records.
                        if (records.size() > 0) {
                            SortTitleItem sort = new SortTitleItem(ResourcesUtil.getString(R.string.short_video_search_history_sort_title)
                                    , null, 0);
                            sort.setDrawable(R.drawable.search_record_clear_icon);
                            items.add(sort);
                            // All records share one label item rather than each getting its own
                            // row.
                            items.add(new SearchRecordLabelItem(records));
                        }
                        return items;
                    }

                })
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The cast is needed because KTVSubscriber delivers Object; the value is
                        // the list built in the map step above.
                        showSuggestions((List<SectionListItem>) o);
                    }

                    public void showSuggestions(List<SectionListItem> items) {
                        view.showSuggestions(items);
                    }
                });
    }

    @Override
    public void addRecord(String item) {
        // Neither this method nor clearRecords reloads suggestions, so the shown list changes only
        // on the next loadSuggestions call.
        repository.addRecord(item);
    }

    @Override
    public void clearRecords() {
        repository.clearRecords();
    }

    private SearchRecordItem toSearchRecordItem(String item) {
        SearchRecordItem record = new SearchRecordItem();
        record.setKeyword(item);
        return record;
    }
}
