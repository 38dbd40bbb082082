/*
 * Edits one field of the signed-in user and saves it to the server. onCreate reads
 * INTENT_INFO_TYPE: 4 selects birthday, and any other value, including a missing extra, selects
 * nickname. That choice sets the server field name, the title and the prefilled text. Save trims
 * the text and warns and stops when the text is empty or nobody is logged in. Otherwise it sends
 * the field and value to updateUserInfo, and on success the returned user replaces the session
 * user, a user-info change is broadcast and the activity closes.
 */
package com.tortavio.mychangba.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ixmerix.R;
import com.ixmerix.api.LHUserApi;
import com.rx.KTVSubscriber;
import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 修改个人信息：按 INTENT_INFO_TYPE 编辑一项（1 艺名，4 生日），保存到服务器后更新会话用户并广播。
 */
public class ChgUserinfoActivity extends ActivityParent implements View.OnClickListener {
    public static final String INTENT_INFO_TYPE = "INTENT_INFO_TYPE";
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_BIRTHDAY = 4;

    private EditText valueEdit;
    private String field;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chg_userinfo_activity);
        // For example, a type of 2 also edits the nickname.
        boolean birthday = getIntent().getIntExtra(INTENT_INFO_TYPE, TYPE_NICKNAME) == TYPE_BIRTHDAY;
        field = birthday ? "birthday" : "nickname";
        getTitleBar().setSimpleMode(getString(birthday ? R.string.chg_userinfo_birthday : R.string.chg_userinfo_nickname));
        valueEdit = (EditText) findViewById(R.id.chg_userinfo_edit);
        KTVUser user = UserSessionManager.getCurrentUser();
        if (user != null) {
            // With no current user the field starts empty.
            valueEdit.setText(birthday ? user.getBirthday() : user.getNickname());
        }
        findViewById(R.id.chg_userinfo_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String value = valueEdit.getText().toString().trim();
        if (StringUtil.isEmpty(value) || !UserSessionManager.isAleadyLogin()) {
            SnackbarMaker.showWarning(this, getString(R.string.chg_userinfo_empty));
            return;
        }
        // The request is kept in the activity's subscriptions, with its result delivered on the
        // main thread.
        subscriptions.add(new LHUserApi().updateUserInfo(field, value)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber<KTVUser>(true) {
                    @Override
                    public void onNext(KTVUser user) {
                        // The session user is replaced before the broadcast, so listeners see the
                        // new user.
                        UserSessionManager.setCurrentUser(user);
                        BroadcastEventBus.postUserInfoChanged();
                        finish();
                    }
                }));
    }
}
