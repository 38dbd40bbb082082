package com.tortavio.module.searchbar.search.ktv;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.searchbar.contract.SearchKTVContract;
import com.tortavio.module.searchbar.match.ktv.RoomInfo;
import com.tortavio.module.searchbar.repository.SearchKTVRepository;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A room search: the first page and a further one, each room tagged with the word searched.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarKTVPresenterTest {
    /**
     * Started once before the class and stopped after it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The results screen as the presenter sees it. */
    public static class ResultsFragment extends BaseRxFragment implements SearchKTVContract.View {
        /**
         * Entries take the form roomid/searchword. showData clears the list before adding, while
         * appendData only adds.
         */
        final List<String> shown = new ArrayList<>();
        /**
         * Names of the empty and error calls, in order.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @Override
        public void onFragmentCreated(Bundle savedInstanceState) {
        }

        @Override
        public void setPresenter(SearchKTVContract.Presenter presenter) {
            // Only gives the presenter this fragment as its lifecycle provider; the presenter
            // itself is not kept.
            presenter.setLifecycleProvider(this);
        }

        /**
         * Casts each item to RoomInfo, so data of any other type throws ClassCastException.
         */
        private <D> void add(List<D> data) {
            for (D room : data) {
                shown.add(((RoomInfo) room).getRoomId() + "/" + ((RoomInfo) room).getSearchWord());
            }
        }

        @Override
        public <D> void showData(List<D> data) {
            shown.clear();
            add(data);
        }

        @Override
        public <D> void appendData(List<D> data) {
            add(data);
        }

        @Override
        public void showEmpty() {
            events.add("empty");
        }

        @Override
        public void showError() {
            events.add("error");
        }

        @Override
        public void showRefreshing() {
        }

        @Override
        public void hideRefreshing() {
        }

        @Override
        public void onLoadComplete() {
        }

        @Override
        public void showLoading() {
        }
    }

    /** The search runs on a background thread: waits until the view shows that many rooms. */
    private static void awaitAnswer(ResultsFragment view, int rooms) throws InterruptedException {
        // Runs at most 100 settle rounds and stops early once enough rooms show. If they never
        // show, it returns without failing and leaves the assertions to report it.
        for (int i = 0; i < 100 && view.shown.size() < rooms; i++) {
            StartApp.settle();
        }
    }

    @Test
    public void keywordFindsTheServersRoomsPageByPage() throws Exception {
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), ResultsFragment.class.getName(), null)).setup().get();
        ResultsFragment view = (ResultsFragment) screen.getFragment();
        SearchBarKTVPresenter presenter = new SearchBarKTVPresenter(view, new SearchKTVRepository());

        server.setResult("search.search.searchroom", "{\"searchword\":\"周末\",\"roomlist\":[{\"roomid\":\"11\"},{\"roomid\":\"12\"}]}");
        presenter.search("周末");
        // Waits for at least one room, then checks that the keyword was sent with start 0.
        awaitAnswer(view, 1);
        assertEquals("周末", server.lastRequest("search.search.searchroom").params.get("keyword"));
        assertEquals("0", server.lastRequest("search.search.searchroom").params.get("start"));

        server.setResult("search.search.searchroom", "{\"searchword\":\"周末\",\"roomlist\":[{\"roomid\":\"13\"}]}");
        // searchPage with 2 sends start=2, and room 13 is appended after 11 and 12 instead of
        // replacing them.
        presenter.searchPage("周末", 2);
        awaitAnswer(view, 3);
        assertEquals("2", server.lastRequest("search.search.searchroom").params.get("start"));
        // Each room carries the searchword of the answer it came in.
        assertEquals(java.util.Arrays.asList("11/周末", "12/周末", "13/周末"), view.shown);

        server.setResult("search.search.searchroom", "{\"searchword\":\"无\",\"roomlist\":[]}");
        presenter.search("无");
        // An empty room list leads to exactly one 'empty' event and no error. This loop waits for
        // the first event to arrive.
        for (int i = 0; i < 100 && view.events.isEmpty(); i++) {
            StartApp.settle();
        }
        assertEquals(java.util.Collections.singletonList("empty"), view.events);
    }
}
