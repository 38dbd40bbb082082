package com.tortavio.module.dsp.dspsplash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmerix.StartApp;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.module.dsp.dspsplash.models.DSPAdModel;
import com.tortavio.module.dsp.dspsplash.presenter.AdSplashPresenter;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import rx.subscriptions.CompositeSubscription;

/**
 * The splash screen against the stand-in server: cached, fetched and local pictures, skip, and the
 * ad's impression and click reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Every URL carries name, so reports from different ads are told apart by path, such as
     * /imp_cached and /click_cached for the ad named cached; tests pass expiredAt in epoch
     * seconds.
     */
    private static DSPAdModel ad(String name, long expiredAt) {
        DSPAdModel ad = new DSPAdModel();
        ad.image_url = "http://img.example/" + name + ".png";
        ad.click_url = "http://landing.example/" + name;
        ad.expired_at = expiredAt;
        ad.impression_tracking_url = Collections.singletonList("http://track.example/imp_" + name);
        ad.click_tracking_url = Collections.singletonList("http://track.example/click_" + name);
        return ad;
    }

    /**
     * Matches on path alone, so a tracking URL counts whatever host it names.
     */
    private static boolean received(String path) {
        for (StandInServer.Received r : server.getReceived()) {
            if (path.equals(r.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assumes the picture is the first child of the layout root set as content.
     */
    private static ImageView picture(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return (ImageView) root.getChildAt(0);
    }

    /**
     * The activity is created, started and resumed, and settle lets the ad requests and reports it
     * sends finish.
     */
    private static AdSplashActivity start() throws Exception {
        AdSplashActivity activity = Robolectric.buildActivity(AdSplashActivity.class).setup().get();
        StartApp.settle();
        return activity;
    }

    @Test
    public void cachedAdIsShownReportedAndTheNextOneFetched() throws Exception {
        DSPSplashWrapper.getInstance().setSplashSource("tortavio");
        // One hour from now in epoch seconds, so the cached ad is still valid when the activity
        // starts.
        long future = System.currentTimeMillis() / 1000 + 3600;
        // A presenter with a null view is used here only to write the cache.
        new AdSplashPresenter(null, new CompositeSubscription()).cacheAd(ad("cached", future));
        server.setResult("getdspad", "[{\"image_url\":\"http://img.example/next.png\",\"expired_at\":" + future
                + ",\"impression_tracking_url\":[]}]");

        AdSplashActivity activity = start();
        assertEquals("http://landing.example/cached", activity.getShownAd().click_url);
        // With a valid ad cached, the ad request goes out with onlycache 1, and its reply becomes
        // the next cached ad in place of the shown one.
        assertEquals("1", server.lastRequest("getdspad").params.get("onlycache"));
        assertTrue(received("/imp_cached"));
        // The prefetched ad waits in the cache for the next start.
        assertEquals("http://img.example/next.png", activity.getPresenter().getCachedAd().image_url);

        // Clicking the picture sends the click report, starts an activity whose data is the ad's
        // click_url, and marks the splash skipped.
        picture(activity).performClick();
        StartApp.settle();
        assertTrue(received("/click_cached"));
        assertEquals("http://landing.example/cached", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isSkipped());
    }

    @Test
    public void aFailedPrefetchLeavesTheCachedAdShown() throws Exception {
        DSPSplashWrapper.getInstance().setSplashSource("tortavio");
        long future = System.currentTimeMillis() / 1000 + 3600;
        new AdSplashPresenter(null, new CompositeSubscription()).cacheAd(ad("kept", future));
        // The prefetch request fails, yet the cached ad stays shown and the splash is not skipped.
        server.failNext("getdspad", "error", "no ad");

        AdSplashActivity activity = start();
        assertEquals("http://landing.example/kept", activity.getShownAd().click_url);
        assertTrue(!activity.isSkipped());
    }

    @Test
    public void expiredAdIsRequestedAnew() throws Exception {
        DSPSplashWrapper.getInstance().setSplashSource("tortavio");
        // An expiry of 1000 seconds after the epoch is long past, so this cached ad is not shown.
        new AdSplashPresenter(null, new CompositeSubscription()).cacheAd(ad("old", 1000));
        long future = System.currentTimeMillis() / 1000 + 3600;
        server.setResult("getdspad", "[{\"click_url\":\"http://landing.example/fresh\",\"expired_at\":" + future
                + ",\"impression_tracking_url\":[\"http://track.example/imp_fresh\"]}]");

        AdSplashActivity activity = start();
        // With nothing valid cached the request asks for onlycache 0; the fetched ad is shown and
        // its impression reported, and afterwards the cache is empty.
        assertEquals("0", server.lastRequest("getdspad").params.get("onlycache"));
        assertEquals("http://landing.example/fresh", activity.getShownAd().click_url);
        assertTrue(received("/imp_fresh"));
        assertNull(activity.getPresenter().getCachedAd());
    }

    @Test
    public void localPictureIsShownAndNothingSkips() throws Exception {
        // The native source shows a local picture; a real 4 by 4 PNG is written so that decoding
        // it gives a drawable.
        DSPSplashWrapper.getInstance().setSplashSource("native");
        File file = File.createTempFile("splash", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        KTVPrefs.getDefault().putString("splash_screen_pic_path", file.getAbsolutePath());
        AdSplashActivity activity = start();
        assertNotNull(picture(activity).getDrawable());
        assertTrue(!activity.isSkipped());
        assertNull(activity.getShownAd());
        // Even with no ad shown, a callback with action request is sent.
        assertEquals("request", server.lastRequest("dspadcallback").params.get("action"));

        // Without the stored path the second start has nothing to show and finishes at once.
        KTVPrefs.getDefault().remove("splash_screen_pic_path");
        Activity empty = start();
        assertTrue(empty.isFinishing());
    }
}
