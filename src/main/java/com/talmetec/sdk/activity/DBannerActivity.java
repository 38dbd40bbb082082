/*
 * A RelativeLayout, despite the name, that turns a tap on itself into a click on a banner whose
 * URL is fixed at construction. onTouch records the down and up coordinates in a TouchTracker. On
 * up, handleClick reports the event, fires the first ad's click trackers with those coordinates
 * and opens the URL, but only when the network is available and the URL is non-empty. http and
 * https URLs open in WebviewActivity, and other schemes go to the system as a VIEW intent.
 */
package com.talmetec.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.talmetec.sdk.activity.touch.TouchTracker;
import com.talmetec.sdk.activity.event.ClickHandler;
import com.talmetec.sdk.activity.event.EventReporter;
import com.talmetec.sdk.util.NetworkUtils;
import com.talmetec.sdk.util.StringUtils;
import com.talmetec.sdk.model.ResponseModel;

public class DBannerActivity extends RelativeLayout implements View.OnTouchListener {
    private Activity activity;
    private ResponseModel response;
    private TouchTracker touchTracker;
    private String url;

    private void handleClick() {
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            EventReporter.report("click", "api", "lahuo_banner");
            ClickHandler.reportTrackers(this.response.getAds().get(0).getMetaGroup().get(0).getClickTrackers(), this.activity, this.touchTracker);
            if (!StringUtils.isEmpty(this.url)) {
                openLandingPage();
            }
        }
    }

    private void openLandingPage() {
        // Web URLs stay inside the SDK's own page, and request code 2312 identifies that result to
        // the host activity.
        if (this.url.startsWith("http:") || this.url.startsWith("https:")) {
            Intent intent = new Intent(this.activity, WebviewActivity.class);
            intent.putExtra("mClickUrl", this.url);
            this.activity.startActivityForResult(intent, 2312);
            return;
        }
        Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
        this.activity.startActivity(intent2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Action 0 is ACTION_DOWN and 1 is ACTION_UP. The down point is stored first so that
            // by the up event the trackers receive both points.
            case 0:
                this.touchTracker.setDownX((int) motionEvent.getX());
                this.touchTracker.setDownY((int) motionEvent.getY());
                break;
            case 1:
                this.touchTracker.setUpX((int) motionEvent.getX());
                this.touchTracker.setUpY((int) motionEvent.getY());
                handleClick();
                break;
        }
        // Returning true consumes every event, which keeps the gesture's later events, including
        // the up, coming to this listener.
        return true;
    }

    public DBannerActivity(Activity activity, ResponseModel response, String url) {
        super(activity);
        this.activity = activity;
        this.response = response;
        this.url = url;
        this.touchTracker = new TouchTracker();
        // The view listens to its own touches, so a tap anywhere on it counts as a click.
        setOnTouchListener(this);
    }
}
