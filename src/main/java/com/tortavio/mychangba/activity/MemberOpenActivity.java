package com.tortavio.mychangba.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.models.UserSessionManager;
import com.ixmerix.R;

/**
 * The membership page, opened where a feature needs membership: it tells why (the title) and
 * whether the session user is a member.
 */
public class MemberOpenActivity extends FragmentActivityParent {

    private static final String EXTRA_TYPE = "member_type";
    private static final String EXTRA_TITLE = "member_title";
    private static final String EXTRA_SOURCE = "member_source";

    /**
     * type: the member feature asked for; title: the reason shown on the page; source: the page
     * that sent the user, for statistics.
     */
    public static void launch(Activity activity, int type, String title, String source) {
        Intent intent = new Intent(activity, MemberOpenActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SOURCE, source);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_open);
        setTitle(R.string.member_open_title);
        ((TextView) findViewById(R.id.member_reason_tv)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        boolean member = UserSessionManager.isAleadyLogin() && UserSessionManager.getCurrentUser().isMember();
        ((TextView) findViewById(R.id.member_state_tv)).setText(member ? R.string.member_state_on : R.string.member_state_off);
    }
}
