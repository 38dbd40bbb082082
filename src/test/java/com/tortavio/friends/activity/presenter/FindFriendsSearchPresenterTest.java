package com.tortavio.friends.activity.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.Gson;
import com.ixmerix.StartApp;
import com.tortavio.R;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.friends.activity.FindFriendsSearchFragment;
import com.tortavio.friends.contract.FindFriendSearchContract;
import com.tortavio.im.ContactsManager;
import com.tortavio.lifecycle.RxLifecycleProvider;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.StandInServer;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.RxLifecycle;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The find-friends search against the stand-in server: results with their follow marks, follow
 * one, unfollow another after the confirmation sheet; the search page over it.
 */
@RunWith(RobolectricTestRunner.class)
public class FindFriendsSearchPresenterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void logout() {
        UserSessionManager.logout(false);
    }

    /** The search page's part: its context, a redraw count and a lifecycle that never ends. */
    private static class Page implements FindFriendSearchContract.View, RxLifecycleProvider<Object> {
        /**
         * A started activity serves as the context the presenter gets from getContext.
         */
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        /**
         * Nothing is ever emitted on this subject, so every stream bound through it stays
         * subscribed for the whole test.
         */
        final BehaviorSubject<Object> lifecycle = BehaviorSubject.create();
        /**
         * Incremented by each clearResults call; the first test expects 1 after the search and 3
         * after the two follow changes.
         */
        int redraws;

        public void clearResults() {
            redraws++;
        }

        public Context getContext() {
            return activity;
        }

        public Observable<Object> lifecycle() {
            return lifecycle;
        }

        public <T> LifecycleTransformer<T> bindUntilEvent(Object event) {
            return RxLifecycle.bindUntilEvent(lifecycle, event);
        }

        public <T> LifecycleTransformer<T> bindToLifecycle() {
            return RxLifecycle.bind(lifecycle);
        }

        /**
         * bindLifecycle, bindResourceEvent and applySchedulers all return the plain lifecycle
         * binding and add no scheduler change of their own.
         */
        public <T> Observable.Transformer<T, T> bindLifecycle() {
            return bindToLifecycle();
        }

        public <T> Observable.Transformer<T, T> bindResourceEvent() {
            return bindToLifecycle();
        }

        public <T> Observable.Transformer<T, T> applySchedulers() {
            return bindToLifecycle();
        }

        public void retry() {
        }

        /**
         * Never emits, so the view never asks the presenter to retry.
         */
        public Observable<Object> retryEvents() {
            return Observable.never();
        }
    }

    @Test
    public void searchMarksFollowsThenFollowAndUnfollowResults() throws Exception {
        KTVUser me = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", me, false);
        // Preset search reply: user 301 with relation 0 and user 302 with relation 2.
        server.setResult("searchuserbynickname", "[{\"userid\":301,\"nickname\":\"阿强\",\"relation\":0},"
                + "{\"userid\":302,\"nickname\":\"强子\",\"relation\":2}]");
        Page page = new Page();
        FindFriendsSearchPresenter presenter = new FindFriendsSearchPresenter(page);
        // The presenter's streams bind through this provider, so it is set before any search or
        // follow call.
        presenter.setLifecycleProvider(page);

        presenter.search("强");
        StartApp.settle();
        assertEquals("强", server.lastRequest("searchuserbynickname").params.get("keyword"));
        assertEquals(2, presenter.getCount());
        assertEquals(1, page.redraws);
        // The search also puts users with relation 2 into the follow list, here 302.
        assertTrue(ContactsManager.getInstance().isFollowing(302));

        // Relation 0 sends a follow request at once, and the user's relation becomes 2.
        presenter.follow(0);
        StartApp.settle();
        assertEquals("301", server.lastRequest("relation.follow.followuser").params.get("follow"));
        assertEquals(2, presenter.getUser(0).getRelation());

        // Relation 2 opens the confirmation sheet instead; the second row of the sheet's row
        // container is clicked, which sends the unfollow request.
        presenter.follow(1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        StartApp.settle();
        assertEquals("302", server.lastRequest("relation.follow.cancelfollow").params.get("follow"));
        assertEquals(0, presenter.getUser(1).getRelation());
        // One redraw for the search plus one for each of the two relation changes gives 3.
        assertEquals(3, page.redraws);
    }

    @Test
    public void theSearchPageShowsUsersWithTheirFollowStateFollowsOneAndKeepsThemOnAnError() throws Exception {
        KTVUser me = new Gson().fromJson("{\"userid\":10041,\"nickname\":\"小李\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10041", me, false);
        server.setResult("searchuserbynickname", "[{\"userid\":311,\"nickname\":\"小红\",\"relation\":0},"
                + "{\"userid\":312,\"nickname\":\"小红花\",\"relation\":2}]");
        // Opens the real screen by the fragment's class name, with null as the last argument.
        Activity screen = Robolectric.buildActivity(CommonFragmentActivity.class, CommonFragmentActivity.createIntent(
                RuntimeEnvironment.getApplication(), FindFriendsSearchFragment.class.getName(), null)).setup().get();
        EditText keyword = (EditText) screen.findViewById(R.id.find_friends_keyword);
        keyword.setText("小红");
        // The keyboard's search action starts the search with the field's text.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
        assertEquals("小红", server.lastRequest("searchuserbynickname").params.get("keyword"));
        // Each row gives its texts in order, the nickname then the follow button's label,
        // flattened across all rows.
        assertEquals(Arrays.asList("小红", "关注", "小红花", "已关注"), results(screen));

        // Relation 0, so the first row's button follows 311 without a sheet and its label changes.
        rows(screen).getChildAt(0).findViewById(R.id.find_friends_follow_btn).performClick();
        StartApp.settle();
        assertEquals("311", server.lastRequest("relation.follow.followuser").params.get("follow"));
        assertEquals(Arrays.asList("小红", "已关注", "小红花", "已关注"), results(screen));
        // Clicking the row body starts a user page whose intent carries the user id as a string
        // extra.
        rows(screen).getChildAt(1).performClick();
        assertEquals("312", shadowOf(screen).getNextStartedActivity().getStringExtra("userid"));

        // The next search fails; the error shows a toast and the earlier results stay on screen.
        server.failNext("searchuserbynickname", "busy", "服务器忙");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartApp.settle();
        assertEquals("订阅异常, 可通过日志查看", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("小红", "已关注", "小红花", "已关注"), results(screen));
    }

    private static ViewGroup rows(Activity screen) {
        return (ViewGroup) screen.findViewById(R.id.find_friends_results);
    }

    /**
     * rows(screen) is looked up again on each pass, so the texts reflect the list as it is drawn
     * now.
     */
    private static List<String> results(Activity screen) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(screen).getChildCount(); i++) {
            texts.addAll(StartApp.texts(rows(screen).getChildAt(i)));
        }
        return texts;
    }
}
