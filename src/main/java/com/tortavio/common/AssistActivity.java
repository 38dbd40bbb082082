/*
 * Hosts a third-party SSO request and passes its result back to the waiting SSOClient. The client
 * is handed over through a static slot because it cannot travel in the Intent. onCreate takes the
 * client and clears the slot, then starts the client's request intent. onActivityResult forwards
 * the result once and finishes.
 */
package com.tortavio.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.tortavio.SSOClient;

/**
 * 承载第三方SSO授权请求，并把结果回传给SSOClient
 */
public class AssistActivity extends Activity {
    private SSOClient client;
    /**
     * One-shot handoff: it must be set before the activity starts, and onCreate clears it so a
     * later launch cannot reuse it.
     */
    private static SSOClient pendingClient;

    public static void setPendingClient(SSOClient client) {
        AssistActivity.pendingClient = client;
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, AssistActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (pendingClient != null) {
            client = pendingClient;
            pendingClient = null;
            // The request code comes from the key_request_code extra and defaults to 0 when
            // absent.
            startActivityForResult(client.getRequestIntent(), client.getRequestIntent().getIntExtra("key_request_code", 0));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (client != null) {
            client.handleActivityResult(requestCode, resultCode, data);
            client = null;
        }
        // The activity finishes after any result, including when no client was attached.
        finish();
    }
}
