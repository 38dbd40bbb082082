/*
 * Covers the app's small Rx helpers. RxBus must deliver only posts of the observed type. The
 * loading dialog and gif overlay transformers wrap a call. KTVSubscriber shows a toast on a
 * network error. Calls are modelled with PublishSubject, so the test decides when each one emits,
 * completes or fails, and the UI is checked between those steps.
 */
package com.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.error.NoConnectionError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class RxHelpersTest {

    @Test
    public void theBusDeliversPostsOfTheObservedTypeOnly() {
        // Posting an Integer first shows that it is skipped, and only the String arrives; the
        // subscription is left open after the test.
        final List<String> got = new ArrayList<>();
        RxBus.getInstance().observeType(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                got.add(s);
            }
        });
        RxBus.getInstance().post(42);
        RxBus.getInstance().post("followed");
        assertEquals(java.util.Collections.singletonList("followed"), got);
    }

    @Test
    public void theLoadingDialogShowsWhileACallRunsAndClosesOnCompleteOrError() {
        // The dialog is shown as soon as the composed observable is subscribed, before any value
        // arrives, so it can be checked right after subscribe.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublishSubject<Integer> call = PublishSubject.create();
        call.compose(RxLoadingDialog.<Integer>loadingTransformer(activity, "加载中")).subscribe(new SimpleKTVSubscriber<Integer>());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        call.onCompleted();
        assertFalse(dialog.isShowing());

        PublishSubject<Integer> failing = PublishSubject.create();
        // A null message is accepted too, and the dialog must close on an error just as it does on
        // completion.
        failing.compose(RxLoadingDialog.<Integer>loadingTransformer(activity, null)).subscribe(new SimpleKTVSubscriber<Integer>());
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        failing.onError(new RuntimeException("boom"));
        assertFalse(dialog.isShowing());
    }

    /** The gif overlay shows loading, then an empty page for an empty value, then goes away. */
    @Test
    public void theGifOverlayShowsLoadingThenEmptyThenLeavesOnData() {
        // The overlay is a fragment placed into a container with a generated id, so the activity's
        // content is replaced with that container first.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        int id = View.generateViewId();
        container.setId(id);
        activity.setContentView(container);
        FragmentManager fm = activity.getSupportFragmentManager();
        PublishSubject<List<Integer>> call = PublishSubject.create();
        // A fresh RxGifLoadingFragment is passed for each call, and the loading text appears on
        // subscribe.
        call.compose(RxGifLoadingFragment.<List<Integer>>loadingTransformer(fm, new RxGifLoadingFragment(), id))
                .subscribe(new SimpleKTVSubscriber<List<Integer>>());
        TextView text = (TextView) container.findViewById(com.tortavio.R.id.empty_txt);
        assertEquals(activity.getString(com.tortavio.R.string.loading_message_tip), text.getText().toString());
        // An empty list shows the empty text, and a non-empty one removes the fragment, looked up
        // by the tag built from the container id.
        call.onNext(new ArrayList<Integer>());
        assertEquals("没有数据", text.getText().toString());
        call.onNext(java.util.Collections.singletonList(1));
        assertEquals(null, fm.findFragmentByTag("status: " + id));

        PublishSubject<List<Integer>> failing = PublishSubject.create();
        failing.compose(RxGifLoadingFragment.<List<Integer>>loadingTransformer(fm, new RxGifLoadingFragment(), id))
                .subscribe(new SimpleKTVSubscriber<List<Integer>>());
        // An error keeps the overlay and shows the retry button with its text.
        failing.onError(new RuntimeException("net"));
        Button retry = (Button) container.findViewById(com.tortavio.R.id.empty_btn);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(activity.getString(com.tortavio.R.string.click_to_retry), retry.getText().toString());
    }

    @Test
    public void aSubscriberAskedForToastsShowsTheNetworkErrorText() {
        // KTVSubscriber is created through an empty anonymous subclass, and true asks it for
        // toasts; idling the main looper runs anything posted there before the toast is read.
        Observable.<Integer>error(new NoConnectionError()).subscribe(new KTVSubscriber<Integer>(true) {
        });
        ShadowLooper.idleMainLooper();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
