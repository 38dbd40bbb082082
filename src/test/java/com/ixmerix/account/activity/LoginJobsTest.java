package com.ixmerix.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.ixmerix.account.widget.LHPhoneCodeView;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tortavio.account.social.TortavioPlatform;
import com.tortavio.models.UserSessionManager;
import com.tortavio.stubserver.HostSignInService;
import com.tortavio.stubserver.StandInServer;
import com.ixmerix.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Login and registration from the app's start: home, my page, then the login screen, against the
 * stand-in server (a fresh one per test, so scripted answers stay in their test).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer().start();
        // Logging out before each test makes the my page tab lead to the login screen.
        UserSessionManager.logout(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Home, my page tab, and the login screen it opens for a logged-out user. */
    private Activity openLogin() throws Exception {
        // Tab index 1 is the my page tab, which for a logged-out user starts the login screen.
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        // Robolectric only records started activities, so the login intent is read from the shadow
        // and the activity is built from it by hand.
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LHLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(LHLoginActivity.class, login).setup().get();
        StartApp.settle();
        return activity;
    }

    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Settling after every click lets posted work and server answers land before the caller
        // asserts.
        StartApp.settle();
    }

    /** Phone number, entry (code sent, step 2 with its countdown), the code, entry again. */
    private Activity phoneLogin(String phone) throws Exception {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.phone_edit)).setText(phone);
        // The first entry press with a valid number asks for an SMS code and reveals step two.
        click(login, R.id.entry_button);
        assertEquals(phone, server.lastRequest("account.login.sendsmscode").params.get("phone"));
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_checkcode_layout).getVisibility());
        // Right after sending, the resend button shows the countdown at 59s.
        assertEquals("59s", ((TextView) login.findViewById(R.id.verify_code_button)).getText().toString());
        ((LHPhoneCodeView) login.findViewById(R.id.verifycode_edit)).getEditText().setText("1234");
        // The second entry press submits the number and the code as a phone login.
        click(login, R.id.entry_button);
        return login;
    }

    private static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started, so tests can also assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void phoneLoginOfARegisteredUserLandsOnHome() throws Exception {
        Activity login = phoneLogin("13800001111");
        StandInServer.Received sent = server.lastRequest("account.login.login");
        // Phone login sends the number as openid, next to type phone and the entered code.
        assertEquals("phone", sent.params.get("type"));
        assertEquals("13800001111", sent.params.get("openid"));
        assertEquals("1234", sent.params.get("code"));
        assertTrue(UserSessionManager.isAleadyLogin());
        assertEquals("com.ixmerix.home.LHMainActivity", nextStarted(login));
        // A finished login both opens home and closes the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void stepTwoShowsTheNumberTheCodeWasSentTo() throws Exception {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13800004444");
        click(login, R.id.entry_button);
        assertEquals("验证码已发送至 13800004444", ((TextView) login.findViewById(R.id.login_sub_title)).getText().toString());
    }

    @Test
    public void tooShortNumberIsRefused() throws Exception {
        Activity login = openLogin();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("1380");
        // Four digits are refused before any request. No SMS code call reaches the server, the
        // phone error toast shows, and step two stays hidden.
        click(login, R.id.entry_button);
        assertNull(server.lastRequest("account.login.sendsmscode"));
        assertEquals(login.getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.input_checkcode_layout).getVisibility());
    }

    @Test
    public void wrongCodeFromTheServerKeepsTheUserOnStepTwo() throws Exception {
        // Only the next login call fails, so sending the SMS code still succeeds; the toast shows
        // the server's message text.
        server.failNext("account.login.login", "ERROR_CHECKCODE", "验证码错误");
        Activity login = phoneLogin("13800001111");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSessionManager.isAleadyLogin());
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.input_checkcode_layout).getVisibility());
    }

    /** An unregistered number goes to profile completion; its skip submits the defaults. */
    @Test
    public void unregisteredUserCompletesProfileBySkipping() throws Exception {
        // regist false with defuserdata sends the user to profile completion, seeded with these
        // defaults.
        server.setResult("account.login.login", "{\"regist\":false,\"openid\":\"13800002222\",\"token\":\"t-1\","
                + "\"defuserdata\":{\"nickname\":\"默认昵称\",\"gender\":1,\"birthday\":\"1995-03-07\"}}");
        Activity login = phoneLogin("13800002222");
        Intent improve = shadowOf(login).getNextStartedActivity();
        assertEquals(LHImprovePersonalInfoActivity.class.getName(), improve.getComponent().getClassName());
        Activity info = Robolectric.buildActivity(LHImprovePersonalInfoActivity.class, improve).setup().get();
        // The right-hand title view is the skip, which submits the defaults unchanged: the
        // nickname, the birthday, and gender 1 as the string "1".
        click(info, R.id.my_rightview);
        StandInServer.Received sent = server.lastRequest("account.register.userregister");
        assertEquals("phone", sent.params.get("type"));
        assertEquals("默认昵称", sent.params.get("nickname"));
        assertEquals("1995-03-07", sent.params.get("birthday"));
        assertEquals("1", sent.params.get("gender"));
        assertTrue(UserSessionManager.isAleadyLogin());
        assertTrue(info.isFinishing());
        // The login screen takes the registered user from the result and finishes the login.
        shadowOf(login).receiveResult(improve, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals("com.ixmerix.home.LHMainActivity", nextStarted(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyNicknameFallsBackToTheDefaultWithTheChosenGenderAndBirthday() throws Exception {
        // Defaults with gender 0 and no birthday, so the gender and birthday that are sent must
        // come from the user's choices.
        server.setResult("account.login.login", "{\"regist\":false,\"openid\":\"13800003333\",\"token\":\"t-2\","
                + "\"defuserdata\":{\"nickname\":\"默认昵称\",\"gender\":0}}");
        Activity login = phoneLogin("13800003333");
        Activity info = Robolectric.buildActivity(LHImprovePersonalInfoActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) info.findViewById(R.id.inputNickNameEt)).setText("");
        // Choosing male gives gender 1 in place of the default 0.
        click(info, R.id.male_tv);
        click(info, R.id.user_birthday_ly);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 2001, 4, 20 is 20 May 2001, shown and sent as
        // 2001-05-20.
        picker.getDatePicker().updateDate(2001, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals("2001-05-20", ((TextView) info.findViewById(R.id.user_birthday)).getText().toString());
        click(info, R.id.enter_tortavio);
        StandInServer.Received sent = server.lastRequest("account.register.userregister");
        // The nickname field was emptied, so the default nickname is sent instead.
        assertEquals("默认昵称", sent.params.get("nickname"));
        assertEquals("1", sent.params.get("gender"));
        assertEquals("2001-05-20", sent.params.get("birthday"));
    }

    /** WeChat answers the auth request; its reply reaches WXEntryActivity the way the SDK delivers it. */
    /** A WeChat app on the device, as the SDK checks it (no signature check). */
    public static void installWeChat() {
        // No signing info is set; only the package name is registered with the package manager.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void weixinLoginRunsFromTheReplyOfWeChat() throws Exception {
        installWeChat();
        // The token exchange answer supplies the openid that the login that follows must send.
        server.setResult("account.login.weixinaccesstoken", "{\"access_token\":\"wx-token\",\"openid\":\"wx-open-1\",\"expires_in\":7200}");
        Activity login = openLogin();
        click(login, R.id.loginwxbt);
        // Pressing the WeChat button sends the auth request as an activity start into the WeChat
        // package.
        Intent toWeChat = shadowOf(login).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        resp.errCode = 0;
        // The auth code travels in the reply. WXEntryActivity exchanges it for a token, then logs
        // in with type weixin.
        Intent reply = deliverFromWeChat(login, resp);
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        StartApp.settle();
        assertEquals("auth-code-1", server.lastRequest("account.login.weixinaccesstoken").params.get("code"));
        StandInServer.Received sent = server.lastRequest("account.login.login");
        assertEquals("weixin", sent.params.get("type"));
        assertEquals("wx-open-1", sent.params.get("openid"));
        assertEquals("com.ixmerix.home.LHMainActivity", nextStarted(login));
    }

    @Test
    public void weixinLoginWithoutWeChatSaysSoInTheAppsLanguage() throws Exception {
        Activity login = openLogin();
        click(login, R.id.loginwxbt);
        assertEquals("你还没有安装微信", ShadowToast.getTextOfLatestToast());
        // Without the package, no login request reaches the server.
        assertNull(server.lastRequest("account.login.login"));
    }

    @Test
    public void deniedWeixinAuthorizationShowsWhyAndLogsNobodyIn() throws Exception {
        installWeChat();
        Activity login = openLogin();
        click(login, R.id.loginwxbt);
        SendAuth.Resp resp = new SendAuth.Resp();
        // An error reply: its errStr is shown as a toast, no token exchange or login follows, and
        // the login screen stays open.
        resp.errCode = -4;
        resp.errStr = "用户拒绝授权";
        Robolectric.buildActivity(WXEntryActivity.class, deliverFromWeChat(login, resp)).setup();
        StartApp.settle();
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("account.login.weixinaccesstoken"));
        assertNull(server.lastRequest("account.login.login"));
        assertFalse(login.isFinishing());
    }

    /** The intent the WeChat SDK sends to an app's WXEntryActivity, carrying resp. */
    public static Intent deliverFromWeChat(Activity from, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        Bundle bundle = new Bundle();
        // The response is serialized into a bundle, which the SDK's sender delivers to the named
        // target activity.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        // send starts the entry activity from the given activity. Robolectric records that start
        // rather than running it, so the intent is read back from the shadow.
        MMessageActV2.send(from, args);
        // WeChat marks its replies with its token key, which handleIntent checks.
        return shadowOf(from).getNextStartedActivity().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }

    @Test
    public void hostAppLoginUsesTheTokenOfItsSignInService() throws Exception {
        HostSignInService host = new HostSignInService("host-token-9");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(TortavioPlatform.ACTION_AUTHORIZE_SERVICE).setPackage(TortavioPlatform.HOST_PACKAGE),
                new ComponentName(TortavioPlatform.HOST_PACKAGE, "SignInService"), host);
        Activity login = openLogin();
        click(login, R.id.logincbbt);
        Intent authorize = shadowOf(login).getNextStartedActivity();
        assertEquals(LHTortavioAuthorizeActivity.class.getName(), authorize.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(LHTortavioAuthorizeActivity.class, authorize).setup().get();
        click(screen, R.id.enter_tortavio);
        // The authorize screen's result code is passed back with no data intent; the login then
        // takes the token from the bound service.
        shadowOf(login).receiveResult(authorize, shadowOf(screen).getResultCode(), null);
        StartApp.settle();
        assertEquals(login.getPackageName(), host.askedBy);
        StandInServer.Received sent = server.lastRequest("account.login.login");
        assertEquals("tortavio", sent.params.get("type"));
        // Host-app login sends type tortavio, with the host's token as openid.
        assertEquals("host-token-9", sent.params.get("openid"));
        assertEquals("com.ixmerix.home.LHMainActivity", nextStarted(login));
    }

    @Test
    public void loginTipConfirmOpensLoginAndForcedLoginRefusesBack() throws Exception {
        Activity home = StartApp.launch(null);
        LHLoginActivity.showLoginTip(home);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Confirming the login tip starts the login screen from home.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertEquals(LHLoginActivity.class.getName(), nextStarted(home));

        // A login opened through forceLogin reports isForcedLogin, and pressing back there leaves
        // the screen open.
        LHLoginActivity.forceLogin(home, 7);
        Intent forced = shadowOf(home).getNextStartedActivity();
        LHLoginActivity login = Robolectric.buildActivity(LHLoginActivity.class, forced).setup().get();
        assertTrue(login.isForcedLogin());
        login.onBackPressed();
        assertFalse(login.isFinishing());
    }
}
