package com.tortavio.module.ordersong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.context.KTVApplication;
import com.tortavio.models.Song;
import com.tortavio.module.searchbar.SearchBar;
import com.tortavio.module.searchbar.match.SearchBarMatchFragment;
import com.tortavio.module.searchbar.record.SearchRecordFragment;
import com.tortavio.module.searchbar.search.songlib.accompany.SearchBarAccompanyFragment;
import com.tortavio.module.searchbar.state.base.BaseState;
import com.tortavio.record.download.SongManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The club-room song page in CommonFragmentActivity, with its search bar, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ClubRoomSongFragmentTest {
    /**
     * Started once before the class and stopped after it, so results registered by one test remain
     * for the next.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
        // Every test opens the page, whose first tab asks for these (and keeps them in the cache).
        server.setResult("getduetrecommendsong", "{\"songs\":[{\"songid\":1,\"name\":\"晴天\"}]}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Created only when getInstance returns null, so later tests in the same process reuse
        // whatever instance already exists.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
    }

    /**
     * Builds CommonFragmentActivity with an intent naming ClubRoomSongFragment and runs setup
     * through to resume. It then settles, so the first tab's request and the search-hint request
     * are answered before any assertion runs.
     */
    private Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), ClubRoomSongFragment.class.getName(), null)).setup().get();
        StartApp.settle();
        return activity;
    }

    /**
     * Depth-first search in child order that returns the first SearchBar found, or null when there
     * is none. A SearchBar that is itself a ViewGroup is returned without searching inside it.
     */
    private static SearchBar findSearchBar(View view) {
        if (view instanceof SearchBar) {
            return (SearchBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchBar bar = findSearchBar(((ViewGroup) view).getChildAt(i));
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    private static Object currentPage(SearchBar bar) {
        // The current state is cast to BaseState, and its delegate is the page fragment for that
        // state. A state of any other type throws ClassCastException here.
        return ((BaseState) bar.getStateMachine().getCurrentState()).getDelegate();
    }

    @Test
    public void showsTitleGridAndTabsWithTheServersHint() throws Exception {
        // Registered before the page opens, because the page asks for the hint while it is
        // starting.
        server.setResult("search.search.getsearchdefault", "{\"content\":\"大家都在搜 晴天\"}");
        Activity activity = open();
        List<String> texts = StartApp.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("点歌台", "歌手", "分类", "伴奏", "已点", "推荐", "热门", "新歌")));
        // The first tab's recommend request starts at offset 0.
        assertEquals("0", server.lastRequest("getduetrecommendsong").params.get("start"));
        ClubRoomSongFragment page = (ClubRoomSongFragment) ((CommonFragmentActivity) activity).getFragment();
        // The recommend tab is taken as the first child fragment. The first child of its view
        // holds one TextView per song, so the single canned song '晴天' sits at index 0.
        android.support.v4.app.Fragment recommend = page.getChildFragmentManager().getFragments().get(0);
        ViewGroup rows = (ViewGroup) ((ViewGroup) recommend.getView()).getChildAt(0);
        assertEquals("晴天", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("大家都在搜 晴天", findSearchBar(activity.getWindow().getDecorView()).getEditText().getHint().toString());
        // The hint request is expected to carry type 7.
        assertEquals("7", server.lastRequest("search.search.getsearchdefault").params.get("type"));
    }

    @Test
    public void searchBarGoesFromRecordToMatchToSearchAndKeepsTheHistory() throws Exception {
        server.setResult("searchsongsug", "[{\"name\":\"晴天\"}]");
        server.setResult("searchSongsByKeyword", "[]");
        Activity activity = open();
        SearchBar bar = findSearchBar(activity.getWindow().getDecorView());
        bar.getEditText().performClick();
        StartApp.settle();
        assertTrue(currentPage(bar) instanceof SearchRecordFragment);

        // One typed character moves the bar to the match page and sends a suggestion request with
        // that character as keyword.
        bar.getEditText().setText("晴");
        StartApp.settle();
        SearchBarMatchFragment match = (SearchBarMatchFragment) currentPage(bar);
        assertTrue(match.isAdded());
        assertEquals("晴", server.lastRequest("searchsongsug").params.get("keyword"));
        assertTrue(StartApp.texts(match.getView()).contains("晴天"));

        bar.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
        assertTrue(currentPage(bar) instanceof SearchBarAccompanyFragment);
        // Once results show, the match page is no longer added, not merely hidden.
        assertFalse(match.isAdded());
        assertEquals("晴", server.lastRequest("searchSongsByKeyword").params.get("keyword"));

        // Empty text leads back to the record page, not to the match page.
        bar.getEditText().setText("");
        StartApp.settle();
        SearchRecordFragment record = (SearchRecordFragment) currentPage(bar);
        List<String> texts = StartApp.texts(record.getView());
        // The history heading comes first, followed by the word '晴' that was just searched.
        assertEquals(Arrays.asList("历史搜索", "晴"), texts.subList(0, 2));

        // The title row is the first child of the first child of the record view, and its second
        // child is the ImageView that clears history. Any change to that layout order breaks this
        // lookup.
        ViewGroup titleRow = (ViewGroup) ((ViewGroup) ((ViewGroup) record.getView()).getChildAt(0)).getChildAt(0);
        ((ImageView) titleRow.getChildAt(1)).performClick();
        StartApp.settle();
        assertTrue(StartApp.texts(record.getView()).isEmpty());
    }

    @Test
    public void songSearchSplitsStandardAndOtherSongsAndPages() throws Exception {
        StringBuilder songs = new StringBuilder("[{\"songid\":1,\"name\":\"晴天\",\"standardsong\":true}");
        // Builds 20 songs: song 1 is flagged standard and songs 2 to 20 are not, which gives 1
        // standard and 19 others.
        for (int i = 2; i <= 20; i++) {
            songs.append(",{\"songid\":").append(i).append(",\"name\":\"晴天").append(i).append("\"}");
        }
        server.setResult("searchSongsByKeyword", songs.append("]").toString());
        // Song 1 was downloaded before: its file is where the download puts it.
        File downloaded = SongManager.songFile(1);
        downloaded.getParentFile().mkdirs();
        downloaded.createNewFile();
        Activity activity = open();
        SearchBar bar = findSearchBar(activity.getWindow().getDecorView());
        bar.search("晴天");
        StartApp.settle();
        SearchBarAccompanyFragment page = (SearchBarAccompanyFragment) currentPage(bar);
        assertEquals(1, page.getStandardSongs().size());
        assertEquals(19, page.getOtherSongs().size());
        assertEquals(Song.DOWNLOADSTATE.FINISHED.getState(), page.getStandardSongs().get(0).getDownloadState());
        assertEquals(Song.DOWNLOADSTATE.NONE.getState(), page.getOtherSongs().get(0).getDownloadState());
        // Removed right after the state checks, so later tests do not see song 1 as downloaded.
        downloaded.delete();
        StandInServer.Received first = server.lastRequest("searchSongsByKeyword");
        // The first page asks for 20 songs from offset 0, with first=1 and searchsource=live.
        assertEquals("0", first.params.get("start"));
        assertEquals("20", first.params.get("num"));
        assertEquals("1", first.params.get("first"));
        assertEquals("live", first.params.get("searchsource"));

        // The second page holds one other song and one standard song.
        server.setResult("searchSongsByKeyword", "[{\"songid\":30,\"name\":\"晴天30\"},{\"songid\":31,\"name\":\"晴天31\",\"standardsong\":true}]");
        page.loadMore();
        StartApp.settle();
        // The next page starts at 20, the number of songs already received, and drops the first
        // flag. The assertions expect the other list to grow to 20 while the standard list stays
        // at 1.
        assertEquals("20", server.lastRequest("searchSongsByKeyword").params.get("start"));
        assertNull(server.lastRequest("searchSongsByKeyword").params.get("first"));
        assertEquals(20, page.getOtherSongs().size());
        assertEquals(1, page.getStandardSongs().size());

        // Stopping the search and clicking again shows the record page, which now lists '晴天' from
        // the earlier bar.search call.
        bar.stopSearch();
        bar.getEditText().performClick();
        StartApp.settle();
        assertTrue(StartApp.texts(((SearchRecordFragment) currentPage(bar)).getView()).contains("晴天"));
    }
}
