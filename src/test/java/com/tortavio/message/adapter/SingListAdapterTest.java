package com.tortavio.message.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.message.controller.HtmlDownloader;
import com.tortavio.message.models.SingListModel;
import com.tortavio.mychangba.view.SingListItemView;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The sing-list feed: each report page sized from its ratio and factor, fetched from the server,
 * a failed page retried on tap.
 */
@RunWith(RobolectricTestRunner.class)
public class SingListAdapterTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Until the item's loading text is gone (the page came or failed), at most about 25 s. */
    private static void waitForPage(View item) throws Exception {
        // Stops early once the loading view is hidden; otherwise 20 rounds of a 200 ms sleep plus
        // settle().
        for (int i = 0; i < 20 && item.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(200);
            StartApp.settle();
        }
    }

    @Test
    public void pagesSizedFromRatioAndFactorAndRetriedOnTap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String base = server.getBaseUrl();
        server.answer("/report/a.html", "text/html", "<p>周榜</p>");
        // An empty body for b is what makes its page end in the failed state.
        server.answer("/report/b.html", "text/html", "");
        // a carries ratio 0.5 and factor 20, b ratio 1 and factor 0, and c no parameters at all.
        List<SingListModel> models = new Gson().fromJson("[{\"decodecontenturl\":\"" + base + "/report/a.html?ratio=0.5&factor=20\"},"
                + "{\"decodecontenturl\":\"" + base + "/report/b.html?ratio=1&factor=0\"},"
                + "{\"decodecontenturl\":\"" + base + "/report/c.html\"}]", new TypeToken<List<SingListModel>>() {}.getType());
        // The downloader runs its own thread; it is started before the adapter asks for pages and
        // stopped at the end.
        HtmlDownloader downloader = new HtmlDownloader();
        downloader.start();
        SingListAdapter adapter = new SingListAdapter(activity, downloader);
        adapter.setModels(models);
        // Pages load only while the list lets them (the host sets this when scrolling stops).
        adapter.setHighlighted(true);

        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        assertFalse(adapter.getView(2, null, null) instanceof SingListItemView);
        // Page width is the screen width less two 5dip margins; height is ceil(width*ratio +
        // factor in px), e.g. width 470 at density 1 gives ceil(235+20) = 255 for the first and
        // 470 for the second.
        int width = DeviceDisplay.getInstance().getScreenWidth()
                - 2 * activity.getResources().getDimensionPixelSize(R.dimen.dimen_5_dip);
        float factorPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        assertEquals((int) Math.ceil(width * 0.5 + factorPx), first.findViewById(R.id.contentLy).getLayoutParams().height);
        assertEquals(width, second.findViewById(R.id.contentLy).getLayoutParams().height);
        // Right after getView the first page is still loading.
        assertTrue(first.findViewById(R.id.loading).getVisibility() == View.VISIBLE);

        waitForPage(first);
        waitForPage(second);
        assertEquals(View.VISIBLE, first.findViewById(R.id.webview).getVisibility());
        FrameLayout failed = (FrameLayout) second.findViewById(R.id.faild);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // b now has content; tapping the failed view fetches it again and shows the page in place
        // of the failed state.
        server.answer("/report/b.html", "text/html", "<p>月榜</p>");
        failed.performClick();
        waitForPage(second);
        assertEquals(View.VISIBLE, second.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, failed.getVisibility());
        downloader.stop();
    }
}


