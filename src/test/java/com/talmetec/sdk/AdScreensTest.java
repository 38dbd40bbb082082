package com.talmetec.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talmetec.sdk.activity.BannerActivity;
import com.talmetec.sdk.activity.WebviewActivity;
import com.talmetec.sdk.model.ResponseModel;
import com.tortavio.stubserver.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * A banner click records its trackers and opens its landing page; the progress web view shows
 * progress and hands other schemes to the system.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Test
    public void bannerClickSendsTrackersAndOpensTheLandingPage() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            ResponseModel.AdsBean.MetaGroupBean meta = new ResponseModel.AdsBean.MetaGroupBean();
            meta.setInteractType(1);
            meta.setTargetUrl("http://landing.example/page");
            // The tracker URL carries __DOWN_X__, which is replaced with the down event's x value
            // of 5, as the check on the received click shows.
            meta.setClickTrackers(Collections.singletonList("http://track.example/click?x=__DOWN_X__"));
            ResponseModel.AdsBean ad = new ResponseModel.AdsBean();
            ad.setMetaGroup(Collections.singletonList(meta));
            ResponseModel response = new ResponseModel();
            response.setAds(Collections.singletonList(ad));
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // BannerActivity is built directly around the host activity, and the landing page is
            // started from that host for a result.
            BannerActivity banner = new BannerActivity(activity, response, null);
            long t = SystemClock.uptimeMillis();
            // Both events have the same time and position, so together they form a tap at (5, 6).
            banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 6, 0));
            banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 6, 0));

            Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("http://landing.example/page", opened.getStringExtra("mClickUrl"));
            StandInServer.Received click = null;
            StandInServer.Received event = null;
            // The tracker and the event report arrive asynchronously, so the received list is
            // polled every 20 ms, up to 100 times; each pass keeps the latest request for each
            // path.
            for (int i = 0; i < 100 && (click == null || event == null); i++) {
                Thread.sleep(20);
                for (StandInServer.Received r : server.getReceived()) {
                    click = "/click".equals(r.path) ? r : click;
                    event = "/report_event".equals(r.path) ? r : event;
                }
            }
            // The parameters are read after the loop; if a request never arrived, its variable
            // stays null and this line throws.
            assertEquals("5", click.params.get("x"));
            assertEquals("click", event.params.get("action"));
            assertEquals("banner", event.params.get("type"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void progressWebViewShowsProgressAndHandsOtherSchemesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressWebView web = new ProgressWebView(activity);
        // The progress bar is the web view's first child.
        View progress = web.getChildAt(0);
        // At 100 percent the bar is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        // An https URL is left to the web view (false), while the weixin scheme is taken over
        // (true) and started as an activity with that URI as its data.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://a.example/"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://open"));
        assertEquals("weixin://open", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
