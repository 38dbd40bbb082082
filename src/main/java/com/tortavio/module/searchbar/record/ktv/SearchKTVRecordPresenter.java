/*
 * Builds the two row lists of the KTV record page from the repository and pushes them to the view.
 * loadRecords maps the stored keywords into a title, one SearchRecordItem per keyword and a
 * closing SearchRecordClearItem. It maps the fetched hot words into a title plus one
 * KtvHotSearchLabelItem holding every word. An empty source yields an empty list, so that section
 * shows no rows. Both streams go through show(), which applies the lifecycle and scheduler
 * transformers and routes each result to showRecords or showHotWords by its flag; the two loads
 * are separate, so either may arrive first.
 */
package com.tortavio.module.searchbar.record.ktv;

import android.support.annotation.NonNull;

import com.rx.KTVSubscriber;
import com.tortavio.R;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.list.sectionlist.SectionListItem;
import com.tortavio.models.SearchHotWord;
import com.tortavio.module.searchbar.contract.SearchRecordContract;
import com.tortavio.module.searchbar.record.BaseSearchRecordPresenter;
import com.tortavio.module.searchbar.repository.SearchRecordRepository;
import com.tortavio.module.searchbar.search.synthesize.SortTitleItem;
import com.tortavio.songlib.view.SearchRecordClearItem;
import com.tortavio.songlib.view.SearchRecordItem;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The KTV room search's record page: the stored keywords under their title with a clear row, and
 * the server's hot words under theirs.
 */
public class SearchKTVRecordPresenter extends BaseSearchRecordPresenter {

    public SearchKTVRecordPresenter(@NonNull SearchRecordContract.View view, SearchRecordRepository repository) {
        super(view, repository);
    }

    @Override
    public void loadRecords() {
        // The false flag sends this list to showRecords.
        show(repository.loadRecords()
                .map(new Func1<List<String>, List<SectionListItem>>() {
                    @Override
                    public List<SectionListItem> call(List<String> keywords) {
                        List<SectionListItem> items = new ArrayList<>();
                        // With no keywords neither a title nor a clear row is added; for example,
                        // keywords ["a", "b"] give four rows: title, a, b, clear.
                        if (!keywords.isEmpty()) {
                            // The title has a null subtitle and type 0, and its drawable stays 0.
                            items.add(new SortTitleItem(ResourcesUtil.getString(R.string.short_video_search_history_sort_title), null, 0));
                            for (String keyword : keywords) {
                                SearchRecordItem record = new SearchRecordItem();
                                record.setKeyword(keyword);
                                items.add(record);
                            }
                            // The clear row comes after every keyword; the fragment's onItemClick
                            // treats it as clear-all.
                            items.add(new SearchRecordClearItem());
                        }
                        return items;
                    }
                }), false);
        show(repository.fetchHotWords()
                .map(new Func1<ArrayList<SearchHotWord>, List<SectionListItem>>() {
                    @Override
                    public List<SectionListItem> call(ArrayList<SearchHotWord> hotWords) {
                        List<SectionListItem> items = new ArrayList<>();
                        // A null or empty hot-word reply gives an empty list, so no hot-word title
                        // is shown.
                        if (hotWords != null && !hotWords.isEmpty()) {
                            List<String> words = new ArrayList<>();
                            for (SearchHotWord hotWord : hotWords) {
                                // Only each hot word's text is kept, in the order the list holds
                                // them.
                                words.add(hotWord.getWord());
                            }
                            items.add(new SortTitleItem(ResourcesUtil.getString(R.string.search_hot_words_title), null, 0));
                            // All words go into one label item, so three hot words still give two
                            // rows: the title and the labels.
                            items.add(new KtvHotSearchLabelItem(words));
                        }
                        return items;
                    }
                }), true);
    }

    /**
     * Hands the rows to the view on the main thread while the view lives: the history, or the hot
     * words.
     */
    private void show(Observable<List<SectionListItem>> rows, final boolean hotWords) {
        // Each call subscribes on its own, so the history and hot-word streams have separate
        // subscriptions and neither waits for the other.
        rows.compose(getTransformerProvider().<List<SectionListItem>>bindLifecycle())
                .compose(getTransformerProvider().<List<SectionListItem>>applySchedulers())
                .subscribe(new KTVSubscriber<List<SectionListItem>>() {
                    // Only onNext is overridden; errors are left to KTVSubscriber.
                    @Override
                    public void onNext(List<SectionListItem> items) {
                        if (hotWords) {
                            view.showHotWords(items);
                        } else {
                            view.showRecords(items);
                        }
                    }
                });
    }

    public void removeRecord(String keyword) {
        // Only the stored record changes; the fragment calls loadRecords afterwards to redraw the
        // page.
        repository.removeRecord(keyword);
    }
}
