/*
 * Hosts a minimal BaseListFragment subclass in a Robolectric activity and checks the pages the
 * base class shows. ListFragment's presenter answers each load with the next scripted entry from
 * answers, a list or a Throwable delivered as an error, falls back to an empty list when none are
 * left, and counts its loads; its adapter only creates blank TextViews. The tests read the refresh
 * layout's empty view, its message text and the list footer.
 */
package com.tortavio.common.list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.loadmore.RecyclerViewWithFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/** The paged list screen: empty page, network-error page whose tap retries, end footer. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    /**
     * Public and static because Android fragments must be instantiable through a no-argument
     * constructor.
     */
    public static class ListFragment extends BaseListFragment<String> {
        final List<Object> answers = new ArrayList<>();
        int loads;
        private final BaseListPresenter<String> presenter = new BaseListPresenter<String>() {
            @SuppressWarnings("unchecked")
            @Override
            protected Subscription loadData(int offset, int pagesize, Subscriber<List<String>> subscriber) {
                loads++;
                // When the script runs out the load gets an empty list, which is how the second
                // test reaches the empty page.
                Object answer = answers.isEmpty() ? Collections.emptyList() : answers.remove(0);
                // Observable.just and Observable.error emit on subscribe, so each load finishes
                // inside loadData, before any view check runs.
                return (answer instanceof Throwable ? Observable.<List<String>>error((Throwable) answer)
                        : Observable.just((List<String>) answer)).subscribe(subscriber);
            }
        };
        /**
         * The adapter is given the presenter; the item counts read from it below reflect the pages
         * the presenter loaded.
         */
        private final BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(presenter) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };

        @Override
        protected ListContract.Presenter<String> getPresenter() {
            return presenter;
        }

        @Override
        protected BaseRecyclerAdapter<String> getAdapter() {
            return adapter;
        }
    }

    private static String shownText(View emptyView) {
        // The empty view's second child is read as its message TextView.
        return ((TextView) ((ViewGroup) emptyView).getChildAt(1)).getText().toString();
    }

    @Test
    public void anErrorShowsTheRetryPageWhoseTapLoadsAgainAndTheEndShowsTheFooter() {
        ListFragment fragment = new ListFragment();
        // The first load fails and the retry gets a two-item page.
        fragment.answers.add(new RuntimeException("offline"));
        fragment.answers.add(Arrays.asList("a", "b"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        com.tortavio.widget.pulltorefresh.CbRefreshLayout refresh =
                (com.tortavio.widget.pulltorefresh.CbRefreshLayout) fragment.getView().findViewById(com.tortavio.R.id.swipe_refresh);
        View emptyView = refresh.getEmptyView();
        // The first load ran during commitNow and failed, so the network-error page is already
        // visible.
        assertEquals(View.VISIBLE, emptyView.getVisibility());
        assertEquals(activity.getString(com.tortavio.R.string.retry_after_check_network), shownText(emptyView));

        // Tapping the error page runs a second load, which succeeds this time and hides the page.
        emptyView.performClick();
        assertEquals(2, fragment.loads);
        assertEquals(View.GONE, emptyView.getVisibility());
        assertEquals(2, fragment.getAdapter().getItemCount());

        // The script is used up, so this load-more gets an empty list and the footer switches to
        // its end-of-list text.
        fragment.getPresenter().loadMore();
        RecyclerViewWithFooter list = (RecyclerViewWithFooter) fragment.getView().findViewById(com.tortavio.R.id.recycler_view);
        assertEquals("没有更多数据了", list.getFooterText().toString());
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyPage() {
        ListFragment fragment = new ListFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        com.tortavio.widget.pulltorefresh.CbRefreshLayout refresh =
                (com.tortavio.widget.pulltorefresh.CbRefreshLayout) fragment.getView().findViewById(com.tortavio.R.id.swipe_refresh);
        // Nothing is scripted, so the first load returns an empty list and the empty page shows
        // its no-data text.
        assertEquals(View.VISIBLE, refresh.getEmptyView().getVisibility());
        assertEquals("没有数据", shownText(refresh.getEmptyView()));
    }
}
