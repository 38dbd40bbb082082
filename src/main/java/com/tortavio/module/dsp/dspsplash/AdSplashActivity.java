/*
 * Runs the splash screen. onCreate builds the views in code and asks AdSplashPresenter to load an
 * ad, and showAdView, showAd and showPicture are the public ways to fill the screen. Each show
 * resets one delayed task on a main-thread Handler, which leaves the screen after SHOW_MILLIS. A
 * tap on the picture reports the shown ad's clicks; if the ad has a landing page, the tap opens it
 * and leaves. skipSplash finishes only once, whichever path calls it, and onDestroy cancels the
 * pending task and the subscriptions.
 */
package com.tortavio.module.dsp.dspsplash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.module.dsp.dspsplash.models.DSPAdModel;
import com.tortavio.module.dsp.dspsplash.presenter.AdSplashPresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * The splash screen: shows a DSP ad or the local picture for a few seconds, then leaves. Tapping
 * the ad reports its clicks and opens its landing page; "跳过" leaves at once.
 */
public class AdSplashActivity extends Activity {
    /** How long an ad or picture stays, in ms. */
    static final long SHOW_MILLIS = 3000;

    /**
     * Handed to the presenter and unsubscribed in onDestroy, so any work added to it stops with
     * the screen.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Bound to the main looper, so the delayed skip runs on the UI thread, where finish and view
     * changes belong.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks cancels exactly the pending exit before a new one is
     * posted.
     */
    private final Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            skipSplash();
        }
    };
    private AdSplashPresenter presenter;
    private FrameLayout adContainer;
    private ImageView imageView;
    private TextView skipView;
    private DSPAdModel shownAd;
    /**
     * Set by the first skipSplash. The timer and a tap can both reach skipSplash, and this flag
     * makes the later call return without finishing again.
     */
    private boolean skipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        adContainer = new FrameLayout(this);
        // Stays hidden until showAdView.
        adContainer.setVisibility(View.GONE);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdClicked();
            }
        });
        skipView = new TextView(this);
        skipView.setText("跳过");
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipSplash();
            }
        });
        // The add order sets the z-order: the ad container lies over the picture, and the skip
        // label lies on top of both at the top end corner.
        root.addView(imageView);
        root.addView(adContainer);
        root.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        setContentView(root);
        presenter = new AdSplashPresenter(this, subscriptions);
        presenter.loadSplashAd();
    }

    public AdSplashPresenter getPresenter() {
        return presenter;
    }

    /** Makes room for an ad that is on its way. */
    public void showAdView() {
        adContainer.setVisibility(View.VISIBLE);
    }

    /** Shows the ad's picture and leaves after SHOW_MILLIS. */
    public void showAd(DSPAdModel adModel) {
        shownAd = adModel;
        // A url starting with "/" is decoded as a local file, and any other non-empty url goes to
        // setImageURI. An empty url leaves the picture unchanged, but the exit is still scheduled.
        if (!TextUtils.isEmpty(adModel.image_url) && adModel.image_url.startsWith("/")) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(adModel.image_url));
        } else if (!TextUtils.isEmpty(adModel.image_url)) {
            imageView.setImageURI(Uri.parse(adModel.image_url));
        }
        scheduleSkip();
    }

    /** Shows the locally stored splash picture and leaves after SHOW_MILLIS. */
    public void showPicture(String path) {
        // Cleared, so a tap on the local picture reports no clicks and opens nothing.
        shownAd = null;
        // decodeFile gives null for an unreadable path, which leaves the view empty; the exit is
        // still scheduled.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        scheduleSkip();
    }

    public DSPAdModel getShownAd() {
        return shownAd;
    }

    private void scheduleSkip() {
        // Removing first keeps only one exit pending, so a second show restarts the full wait. For
        // example, a show at 0 ms and another at 1000 ms lead to leaving at 4000 ms, not 3000 ms.
        handler.removeCallbacks(skipRunnable);
        handler.postDelayed(skipRunnable, SHOW_MILLIS);
    }

    private void onAdClicked() {
        if (shownAd == null) {
            return;
        }
        // Clicks are reported before the landing-page check, so an ad without click_url still
        // reports the tap but stays until the timer fires.
        presenter.reportClicks(shownAd.click_tracking_url);
        if (!TextUtils.isEmpty(shownAd.click_url)) {
            handler.removeCallbacks(skipRunnable);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(shownAd.click_url));
            // A failure to start, such as no app handling the address, is swallowed, and the
            // splash leaves anyway.
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
            skipSplash();
        }
    }

    /** Leaves the splash; later calls do nothing. */
    public void skipSplash() {
        // For example, the timer firing after a tap has already skipped returns here, so finish is
        // called only once.
        if (skipped) {
            return;
        }
        skipped = true;
        handler.removeCallbacks(skipRunnable);
        finish();
    }

    public boolean isSkipped() {
        return skipped;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending exit so the Handler no longer refers to this destroyed activity, then
        // ends the subscriptions before the framework's own teardown.
        handler.removeCallbacks(skipRunnable);
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
