/*
 * Shows an authorization screen with a cancel-style title bar and reports RESULT_OK to its caller
 * only when enter_tortavio is tapped. start launches it for a result with request code 8000,
 * copying any given extras onto the intent.
 */
package com.ixmerix.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.ixmerix.R;

public class LHTortavioAuthorizeActivity extends ActivityParent {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lh_tortavio_authorize_layout);
        getTitleBar().setSimpleModeCancel("使用唱吧登录");
        loadExtras();
        initClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void loadExtras() {
        Bundle bundle = getIntent().getExtras();
    }

    private void initClickListeners() {
        findViewById(R.id.enter_tortavio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping enter_tortavio is the only path here that reports RESULT_OK; leaving any
                // other way returns the default result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, LHTortavioAuthorizeActivity.class);
        // A null bundle starts the screen with no extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, 8000);
    }

}
