/*
 * Captures an activity's content and then a detached card view into image files, and reads each
 * file's dimensions back from its header. ScreenShot keeps the paths of its outputs in static
 * fields, so the test reads screenShotPath right after each call, before the next capture replaces
 * it. Sharing the card adds a strip 60 dp tall below the view, saves a copy in the album
 * directory, broadcasts a media scan for that copy and also writes a version without the QR strip.
 */
package com.tortavio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.tortavio.context.KTVApplication;
import com.tortavio.utils.KTVUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * The screenshot card: an activity's content saved as a JPEG, and a shared view saved with its
 * QR strip below it and registered with the media store.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotTest {

    /**
     * inJustDecodeBounds fills outWidth and outHeight and returns no bitmap, so only the
     * dimensions are read.
     */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void activityContentAndSharedCardAreSavedAsImages() {
        // The application singleton may survive from an earlier test, so it is created only when
        // none exists.
        if (KTVApplication.getInstance() == null) {
            new KTVApplication(RuntimeEnvironment.getApplication(), 0, false, 0L, 0L, null);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        text.setText("截屏");
        activity.setContentView(text);
        View content = activity.findViewById(android.R.id.content);
        // The content is measured at 300 by 400 but never laid out; the saved image must still
        // have exactly these dimensions.
        content.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));

        ScreenShot.captureScreen(activity);
        BitmapFactory.Options shot = size(ScreenShot.screenShotPath);
        assertEquals(300, shot.outWidth);
        assertEquals(400, shot.outHeight);

        TextView card = new TextView(activity);
        card.setText("分享卡片");
        card.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        card.layout(0, 0, 200, 100);
        ScreenShot.shareView(activity, card, 1, false);

        // 60 dp rounded to pixels: at density 1 that is 60; at 1.5, 90 + 0.5 = 90.5 is cut to 90.
        int strip = (int) (60 * activity.getResources().getDisplayMetrics().density + 0.5f);
        BitmapFactory.Options shared = size(ScreenShot.screenShotPath);
        assertEquals(200, shared.outWidth);
        assertEquals(100 + strip, shared.outHeight);
        File album = new File(ScreenShot.lastSavedPath);
        // The shared copy sits directly in the album directory and also includes the strip.
        assertEquals(KTVUtility.getAlbumDir(), album.getParentFile());
        assertEquals(100 + strip, size(album.getPath()).outHeight);

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent must be the media scan for that album file.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(album), scan.getData());
        // The version without the QR strip is written too and is not empty.
        assertTrue(new File(ScreenShot.screenShotNoQrCodePath).length() > 0);
    }
}
