/*
 * Writes a small red PNG to a temporary file, asks ImageManager to load that path into an
 * ImageView, and waits for the decoded bitmap to arrive. The result is posted back to the main
 * looper, so the test polls while pumping that looper and then checks size and colour.
 */
package com.tortavio.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.tortavio.image.image.ImageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A local picture (as an emotion file cached on disk) is decoded off the main thread and shown
 * in the view.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void localFileIsShownInTheView() throws Exception {
        // The source is 8 by 6 pixels, all red, so both size and colour can be checked on what is
        // shown.
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = folder.newFile("emotion.png");
        FileOutputStream out = new FileOutputStream(file);
        source.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());

        ImageManager.loadLocalImage(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), view);

        // Polls up to 250 rounds of 20 ms, about 5 s, and each idle lets a posted result reach the
        // view.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Same width as the 8-pixel source.
        assertEquals(8, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(3, 3));
    }
}
