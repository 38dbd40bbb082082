package com.tortavio.module.searchbar.record.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerix.StartApp;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.context.KTVApplication;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.module.searchbar.Injection;
import com.tortavio.module.searchbar.SearchBar;
import com.tortavio.module.searchbar.repository.SearchKTVRepository;
import com.tortavio.module.searchbar.repository.SearchRecordRepository;
import com.tortavio.module.searchbar.search.ktv.SearchBarKTVFragment;
import com.tortavio.module.searchbar.search.ktv.SearchBarKTVPresenter;
import com.tortavio.module.searchbar.state.StateDirector;
import com.tortavio.module.searchbar.state.base.BaseStateMachine;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import rx.functions.Func0;

/**
 * The KTV room search bar's record page against the stand-in server: history, clear, hot labels;
 * a hot label searches the server's rooms.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchKTVRecordFragmentTest {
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

    /** A page with the KTV search bar, whose record state is the KTV record page. */
    public static class HostFragment extends BaseRxFragment {
        /**
         * Set in createView; the test reads it from the host fragment after setup.
         */
        SearchBar bar;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            bar = new SearchBar(getActivity());
            // The bar receives a factory that builds new record and results pages with their
            // presenters on each call. It passes both pages to StateDirector for the KTV state
            // machine.
            bar.setStateMachine(new Func0<BaseStateMachine<?, ?>>() {
                @Override
                public BaseStateMachine<?, ?> call() {
                    SearchKTVRecordFragment record = new SearchKTVRecordFragment();
                    // The test seeds history through the same provider, and the assertions expect
                    // those records to appear on this page.
                    new SearchKTVRecordPresenter(record, Injection.provideKTVRecordRepository());
                    SearchBarKTVFragment results = new SearchBarKTVFragment();
                    new SearchBarKTVPresenter(results, new SearchKTVRepository());
                    return StateDirector.buildKTVStateMachine(record, results);
                }
            });
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            page.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return page;
        }

        @Override
        public void onFragmentCreated(Bundle savedInstanceState) {
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly. It
     * returns null when none matches, so a missing label makes the following performClick throw
     * NullPointerException.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsHistoryClearsItAndAHotLabelFindsRooms() throws Exception {
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        // The room search answers with room 8801 for '情歌', and the hot list offers two labels.
        server.setResult("search.search.searchroom", "{\"searchword\":\"情歌\",\"roomlist\":[{\"roomid\":\"8801\"}]}");
        server.setResult("room.room.getsearchhot", "[{\"word\":\"周末派对\"},{\"word\":\"情歌\"}]");
        // '老歌' is added before '晴天', so the page is expected to list the newer '晴天' first.
        SearchRecordRepository records = Injection.provideKTVRecordRepository();
        records.addRecord("老歌");
        records.addRecord("晴天");
        Activity activity = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), HostFragment.class.getName(), null)).setup().get();
        SearchBar bar = ((HostFragment) ((CommonFragmentActivity) activity).getFragment()).bar;
        View screen = activity.getWindow().getDecorView();

        bar.getEditText().performClick();
        StartApp.settle();
        List<String> texts = StartApp.texts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("历史搜索", "晴天", "老歌", "清空搜索历史", "热门搜索", "周末派对", "情歌")));
        assertTrue(texts.indexOf("晴天") < texts.indexOf("老歌"));

        // Clearing removes both the history heading and its entries, while the hot-search section
        // stays.
        findText(screen, "清空搜索历史").performClick();
        StartApp.settle();
        texts = StartApp.texts(screen);
        assertFalse(texts.toString(), texts.contains("晴天") || texts.contains("历史搜索"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热门搜索", "周末派对", "情歌")));

        // Tapping '情歌' fills the edit text and searches for it. Because history was cleared, the
        // record list then holds only '情歌'.
        findText(screen, "情歌").performClick();
        StartApp.settle();
        assertEquals("情歌", bar.getEditText().getText().toString());
        assertEquals(Arrays.asList("情歌"), records.loadRecords().toBlocking().first());
        assertEquals("情歌", server.lastRequest("search.search.searchroom").params.get("keyword"));
        // The room id from the server's answer appears on screen.
        assertTrue(StartApp.texts(screen).toString(), StartApp.texts(screen).contains("8801"));
    }
}
