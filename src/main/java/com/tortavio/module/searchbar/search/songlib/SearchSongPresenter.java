/*
 * Runs song searches and hands the results to the view. Every song query goes through
 * songSplitter, which builds a SparseArray with standard songs under key 0 and all other songs
 * under key 1. Callers then show both groups or pick one by key. searchSongs also saves the
 * keyword when a record repository was supplied, and shows the empty state on error. The page
 * loaders report the caller's key back through showResult on error. searchSongsByType fetches
 * artist competition data without splitting.
 */
package com.tortavio.module.searchbar.search.songlib;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.tortavio.common.archi.BaseRxPresenter;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.models.Song;
import com.tortavio.module.searchbar.contract.SearchSongContract;
import com.tortavio.module.searchbar.repository.SearchRecordRepository;
import com.tortavio.module.searchbar.repository.SearchSongRepository;
import com.tortavio.module.songlib.model.ArtistRelatedCompetition;
import com.rx.KTVSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SearchSongPresenter extends BaseRxPresenter implements SearchSongContract.Presenter {
    private SearchSongContract.View view;
    private SearchSongRepository repository;
    private SearchRecordRepository recordRepository;

    public SearchSongPresenter(@NonNull SearchSongContract.View view, SearchSongRepository repository) {
        // With no record repository, searchSongs skips saving the keyword.
        this(view, repository, null);
    }

    public SearchSongPresenter(@NonNull SearchSongContract.View view,
                               SearchSongRepository repository,
                               SearchRecordRepository recordRepository) {
        this.view = ObjUtil.requireNonNull(view, "view cannot be null!");
        this.repository = ObjUtil.requireNonNull(repository, "repository cannot be null!");
        // Unlike the other two arguments this one is not checked, because null is allowed.
        this.recordRepository = recordRepository;
        this.view.setPresenter(this);
    }

    @Override
    public void searchSongs(String words, final int pageIndex, int pageSize, final String from) {

        // The keyword is saved before the request, so it is recorded even if the search then
        // fails.
        if (recordRepository != null) {
            recordRepository.addRecord(words);
        }

        // Only this first search asks for sorting and passes an end flag of 0; the page loaders
        // pass false for sorting.
        repository.searchSongs(words, true, 0, pageIndex, pageSize, from)
                .observeOn(Schedulers.computation())
                .map(songSplitter())
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showGroupedSongs((SparseArray<List<Song>>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showEmpty();
                    }


                    public void showGroupedSongs(SparseArray<List<Song>> songs) {
                        // A null key marks these groups as the main result rather than a keyed
                        // section.
                        view.showGroupedSongs(null, songs);
                    }
                });
    }

    @Override
    public void searchSongsByType(String words, int showVideo, String from) {
        repository.searchArtistCompetition(words, showVideo, from)
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showArtistCompetition((ArtistRelatedCompetition) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Apart from what super.onError does, an error here leaves the view
                        // unchanged.
                        super.onError(e);
                    }

                    public void showArtistCompetition(ArtistRelatedCompetition competition) {
                        view.showArtistCompetition(competition);
                    }
                });
    }


    @Override
    public void loadSongsPage(final Object key, String words, final int type, final int pageSize, String from) {

        // The end flag is 0 when type is -1 and 1 otherwise, and type is also passed as the page
        // index. For example, type 1 requests page 1 with end flag 1 and then shows the group
        // under key 1.
        repository.searchSongs(words, false, type == -1 ? 0 : 1, type, pageSize, from)
                .map(songSplitter())
                .subscribeOn(Schedulers.computation())
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showGroupedSongs((SparseArray<List<Song>>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error the view still receives the key through showResult, with no
                        // songs.
                        view.showResult(key);
                    }


                    public void showGroupedSongs(SparseArray<List<Song>> songs) {
                        // -1 asks for both groups, otherwise only the group at that index
                        if (type == -1) {
                            view.showGroupedSongs(key, songs);
                        } else {
                            // Only keys 0 and 1 exist, so any other type gets null from
                            // SparseArray.get.
                            view.showSongList(key, songs.get(type));
                        }
                    }
                });
    }

    @Override
    public void loadSongs(final Object key, String words, final int curPageIndex, final int isEnd, int pageSize, String from) {
        repository.searchSongs(words, false, isEnd, curPageIndex, pageSize, from)
                .map(songSplitter())
                .subscribeOn(Schedulers.computation())
                .compose(getTransformerProvider().bindLifecycle())
                .compose(getTransformerProvider().applySchedulers())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showGroupedSongs((SparseArray<List<Song>>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showResult(key);
                    }


                    public void showGroupedSongs(SparseArray<List<Song>> songs) {
                        // The page index doubles as the group key: 0 shows standard songs, 1 shows
                        // the rest, and any other value passes null.
                        view.showSongList(key, songs.get(curPageIndex));
                    }
                });
    }

    // Splits songs into standard songs (index 0) and the rest (index 1).
    private Func1<List<Song>, SparseArray<List<Song>>> songSplitter() {
        return new Func1<List<Song>, SparseArray<List<Song>>>() {
            @Override
            public SparseArray<List<Song>> call(List<Song> songs) {
                SparseArray<List<Song>> songSparseArray = new SparseArray<List<Song>>();
                List<Song> standardSongs = new ArrayList<Song>();
                List<Song> wholeSongs = new ArrayList<Song>();
                for (Song song : songs) {
                    // checkDownload runs on every song before grouping, on whatever thread map
                    // runs on.
                    song.checkDownload();
                    if (song.isStandardSong()) {
                        standardSongs.add(song);
                    } else {
                        wholeSongs.add(song);
                    }
                }

                // Both keys are always added, even with empty lists, so get(0) and get(1) never
                // return null, and each group keeps the source order.
                songSparseArray.append(0, standardSongs);
                songSparseArray.append(1, wholeSongs);
                return songSparseArray;
            }
        };
    }
}
