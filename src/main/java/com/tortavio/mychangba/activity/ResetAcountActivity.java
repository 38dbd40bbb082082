/*
 * Shows a prompt that asks the user to set up their account again. launch opens the prompt, and
 * onCreate wires both buttons to onClick. Confirm logs the session out and opens the login page;
 * either button then closes the prompt.
 */
package com.tortavio.mychangba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.models.UserSessionManager;
import com.ixmerix.R;

/**
 * 重置账号提示：账号没有账号 ID 的用户被提示重新登录以设置账号；也可以稍后再说。
 */
public class ResetAcountActivity extends ActivityParent implements View.OnClickListener {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ResetAcountActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_acount_activity);
        getTitleBar().setSimpleMode(getString(R.string.reset_acount_title));
        findViewById(R.id.reset_acount_confirm).setOnClickListener(this);
        findViewById(R.id.reset_acount_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reset_acount_confirm) {
            // The account is set up again through a new login (LHLoginActivity).
            UserSessionManager.logout(true);
            // The login page is named by a string, so a renamed or missing class is not caught at
            // compile time and only fails when this line runs.
            startActivity(new Intent().setClassName(this, "com.ixmerix.account.activity.LHLoginActivity"));
        }
        // Runs for both buttons, so the prompt closes after confirm as well as after later.
        finish();
    }
}
