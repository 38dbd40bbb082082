/*
 * Drives the profile pages, starting from home's my-page tab, through another user's page, the
 * follows and fans lists and the edit-profile screen, against a shared StandInServer that keeps
 * users and follow relations. Users and follows are made with call, which requests the server's
 * URL directly as another client would, so that state exists before the app asks for it. login
 * then hands one of those users, with its server token, to UserSessionManager. Screens are opened
 * by clicking a row, taking the intent it started with next and building it with open, which
 * settles so server replies are shown. Dialog steps go through clickInDialog, which clicks the
 * view with the exact text in the latest dialog.
 */
package com.ixmerix.personalpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.ixmerix.personalpage.follow.LHFollowsTabFragment;
import com.ixmerix.personalpage.mypage.LHPersonalPageFragment;
import com.ixmerix.personalpage.otherpage.LHPersonalPageActivity;
import com.ixmerix.settings.LhSettingsFragment;
import com.rx.RxBus;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.event.FollowEvent;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.square.component.recently.fragment.LiveRoomGuardListFragment;
import com.tortavio.module.ktv.square.component.recently.fragment.LiveRoomHistoryFragment;
import com.tortavio.module.me.mycoins.MyCoinsActivity;
import com.tortavio.module.me.social.FansFragment;
import com.tortavio.mychangba.activity.ChgUserinfoActivity;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.utils.PictureActivityUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The profile pages from home → my page, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    /**
     * Started before all tests and stopped after them; users made by one test stay known at the
     * server for the others.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A request straight to the stand-in, as another client would send it; its result. */
    static JsonElement call(String action, String... params) throws Exception {
        // The action goes in the ac parameter, so call("relation.follow.followuser", "userid",
        // "5", "follow", "6") requests the base URL plus
        // /?ac=relation.follow.followuser&userid=5&follow=6.
        StringBuilder url = new StringBuilder(server.getBaseUrl()).append("/?ac=").append(action);
        // params alternate name and value; only values are URL-encoded, and an odd count throws at
        // params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            // The reply is parsed as a JSON object and only its result member is returned.
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().get("result");
        }
    }

    /** A user the stand-in knows (signed in there), with the given profile fields. */
    static KTVUser user(String openId, String... fields) throws Exception {
        // copyOf pads the openid pair with nulls to the full length and arraycopy fills them, so
        // user("fan1", "nickname", "阿花") gives openid, fan1, nickname, 阿花.
        String[] params = Arrays.copyOf(new String[]{"openid", openId}, 2 + fields.length);
        System.arraycopy(fields, 0, params, 2, fields.length);
        // The userdata object of the login result becomes the KTVUser, including the token that
        // login passes on.
        return new Gson().fromJson(call("account.login.login", params).getAsJsonObject().get("userdata"), KTVUser.class);
    }

    /**
     * Records at the server that who follows whom, by user id; the app learns of it only through
     * later requests.
     */
    static void follow(KTVUser who, KTVUser whom) throws Exception {
        call("relation.follow.followuser", "userid", who.getUserId(), "follow", whom.getUserId());
    }

    static void login(KTVUser user) {
        UserSessionManager.onLoginSuccess("", user.getToken(), user, false);
    }

    /**
     * Tab 1 of home is my page; the settle lets its requests answer before the caller checks the
     * views.
     */
    static Activity openMyPage() throws Exception {
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        return home;
    }

    /**
     * Takes the next intent the activity started, so successive calls see successive starts.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static String fragmentOf(Intent intent) {
        return intent.getStringExtra(CommonFragmentActivity.EXTRA_FRAGMENT_CLASS);
    }

    /**
     * Builds the activity from the intent, runs it through setup, then settles so its first
     * requests have answered.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StartApp.settle();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing text in the latest dialog (a sheet row or an alert button). */
    static void clickInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = find(dialog.getWindow().getDecorView(), text);
        view.performClick();
        StartApp.settle();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose whole text equals
     * text, or null if none matches; clickInDialog then throws NullPointerException on the null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts of every view in the latest dialog, for checking which message it shows.
     */
    static List<String> dialogTexts() {
        return StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void myPageShowsTheServersUserStatsAndCoinsAndEachRowOpensItsScreen() throws Exception {
        // The fan follows me before my page opens, so the fans count is 1 and the follows count 0.
        KTVUser fan = user("fan1", "nickname", "阿花");
        KTVUser me = user("me1", "nickname", "小明");
        follow(fan, me);
        // A balance of 12000 is expected to be shown with a grouping separator, as 12,000.
        server.setResult("payment.wallet.getmybalance", "12000");
        login(me);
        Activity home = openMyPage();

        assertNotNull(find(home.findViewById(R.id.username), "小明"));
        assertNotNull(find(home.findViewById(R.id.wallet_view), "12,000金币"));
        assertEquals("1", text(home, R.id.fans_num));
        assertEquals("0", text(home, R.id.follow_num));

        // Each row is checked through the next started intent: by its component for activities, or
        // by its fragment-class extra for CommonFragmentActivity screens.
        home.findViewById(R.id.wallet_view).performClick();
        assertEquals(MyCoinsActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.history_view).performClick();
        assertEquals(LiveRoomHistoryFragment.class.getName(), fragmentOf(next(home)));
        home.findViewById(R.id.guide_view).performClick();
        assertEquals(LiveRoomGuardListFragment.class.getName(), fragmentOf(next(home)));
        home.findViewById(R.id.market_view).performClick();
        // The market row passes a URL holding the current user's id somewhere in its extras.
        assertTrue(next(home).getExtras().toString().contains("mall.example/coco/mall/index.html?curuserid=" + me.getUserid()));
        home.findViewById(R.id.setting_view).performClick();
        assertEquals(LhSettingsFragment.class.getName(), fragmentOf(next(home)));
    }

    @Test
    public void cardOpensTheFollowsTabsAndEditAndUploadsANewAvatar() throws Exception {
        KTVUser me = user("me2", "nickname", "小红");
        login(me);
        Activity home = openMyPage();

        // The follow row opens the follows-tab fragment at tab 0; the fans row opens it at tab 1.
        home.findViewById(R.id.follow_layout).performClick();
        Intent follows = next(home);
        assertEquals(LHFollowsTabFragment.class.getName(), fragmentOf(follows));
        assertEquals(0, follows.getBundleExtra(CommonFragmentActivity.EXTRA_FRAGMENT_ARGS).getInt("tab_pos"));
        home.findViewById(R.id.fans_layout).performClick();
        assertEquals(1, next(home).getBundleExtra(CommonFragmentActivity.EXTRA_FRAGMENT_ARGS).getInt("tab_pos"));
        home.findViewById(R.id.edit_info_iv).performClick();
        assertEquals(LHUserInfoActivity.class.getName(), next(home).getComponent().getClassName());

        // Own avatar: album, then the cropped file comes back (402) and is uploaded.
        home.findViewById(R.id.headphoto).performClick();
        clickInDialog("从相册选择");
        assertEquals(Intent.ACTION_PICK, next(home).getAction());
        // Three bytes are written where PictureActivityUtil.getCropPath(null) points, so a file
        // exists there to upload.
        File cropped = new File(PictureActivityUtil.getCropPath(null));
        cropped.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Request code 402 is delivered straight to the card fragment, as the crop screen's result
        // would be.
        cardOf(home).onActivityResult(402, Activity.RESULT_OK, new Intent());
        StartApp.settle();
        assertTrue(server.lastRequest("account.update.update").files.containsKey("imgdata"));
        // The current user's head photo becomes the address the server gives for the upload,
        // ending in /photo/ plus the user id and .jpg.
        assertTrue(UserSessionManager.getCurrentUser().getHeadphoto().endsWith("/photo/" + me.getUserid() + ".jpg"));
    }

    /**
     * Reaches the card through the my-page fragment among home's fragments; throws AssertionError
     * when my page is not there.
     */
    private static LHPersonalCardFragment cardOf(Activity home) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LHPersonalPageFragment) {
                return ((LHPersonalPageFragment) fragment).getCardFragment();
            }
        }
        throw new AssertionError("no my page");
    }

    @Test
    public void anotherUsersPageShowsTheUserAndFollowsAndUnfollows() throws Exception {
        // The other user is made with birthday, gender 1 and city, which the page shows as given,
        // with gender 1 shown as 男.
        KTVUser other = user("other3", "nickname", "老王", "birthday", "1990-05-01", "gender", "1", "location", "青岛");
        KTVUser me = user("me3", "nickname", "小李");
        login(me);
        final List<FollowEvent> events = new ArrayList<>();
        // Every FollowEvent posted on RxBus from here on is collected, and the checks below read
        // the last one.
        RxBus.getInstance().observeType(FollowEvent.class).subscribe(events::add);
        LHPersonalPageActivity page = open(LHPersonalPageActivity.class,
                new Intent().putExtra("userid", other.getUserId()));

        assertEquals("1990-05-01", text(page, R.id.user_birthday_tv));
        assertEquals("男", text(page, R.id.user_gender_tv));
        assertEquals("青岛", text(page, R.id.user_city_tv));
        assertEquals("关注", text(page, R.id.user_follow_btn));

        page.findViewById(R.id.user_follow_btn).performClick();
        StartApp.settle();
        // The follow request names the other user as the followed one.
        assertEquals(other.getUserId(), server.lastRequest("relation.follow.followuser").params.get("follow"));
        assertEquals("已关注", text(page, R.id.user_follow_btn));
        // After following, the page's statistics report a relation of 2.
        assertEquals(2, page.getStatistics().getRelation());
        assertEquals(other.getUserid(), events.get(events.size() - 1).getUserId());

        page.findViewById(R.id.user_follow_btn).performClick();
        // Unfollowing asks for confirmation first; clicking its button sends cancelfollow.
        clickInDialog("不再关注");
        assertEquals(other.getUserId(), server.lastRequest("relation.follow.cancelfollow").params.get("follow"));
        assertEquals("关注", text(page, R.id.user_follow_btn));
        // The last event after unfollowing carries status 0.
        assertEquals(0, events.get(events.size() - 1).getStatus());
    }

    @Test
    public void twoUsersSignedInInTurnSeeEachOthersFollowState() throws Exception {
        KTVUser a = user("a8", "nickname", "阿甲");
        KTVUser b = user("b8", "nickname", "阿乙");
        follow(a, b);
        // Calling user with only the openid signs the existing user in again at the server, giving
        // a fresh KTVUser and token for this login.
        login(user("a8"));
        // a already follows b, so b's page, seen by a, shows the followed state.
        assertEquals("已关注", text(open(LHPersonalPageActivity.class, new Intent().putExtra("userid", b.getUserId())), R.id.user_follow_btn));

        login(user("b8"));
        LHPersonalPageActivity page = open(LHPersonalPageActivity.class, new Intent().putExtra("userid", a.getUserId()));
        assertEquals("关注", text(page, R.id.user_follow_btn));
        page.findViewById(R.id.user_follow_btn).performClick();
        StartApp.settle();
        // b following a, who already follows b, turns the button into the mutual-follow state.
        assertEquals("互相关注", text(page, R.id.user_follow_btn));
    }

    @Test
    public void followingYourselfIsRefused() throws Exception {
        KTVUser me = user("me4", "nickname", "小周");
        login(me);
        LHPersonalPageActivity page = open(LHPersonalPageActivity.class, new Intent().putExtra("userid", me.getUserId()));
        page.findViewById(R.id.user_follow_btn).performClick();
        StartApp.settle();
        // Following yourself shows a dialog instead of sending a request.
        assertTrue(dialogTexts().contains("你每时每刻都在关注着你自己"));
        // No followuser request among all received ones names the user's own id as the one
        // followed.
        for (StandInServer.Received request : server.getReceived()) {
            assertTrue(!"relation.follow.followuser".equals(request.action) || !me.getUserId().equals(request.params.get("follow")));
        }
    }

    @Test
    public void followsAndFansListTheServersUsersOpenTheirPagesAndToggleFollow() throws Exception {
        KTVUser idol = user("idol5", "nickname", "偶像");
        KTVUser fan = user("fan5", "nickname", "粉丝甲");
        KTVUser me = user("me5", "nickname", "小赵");
        // me follows the idol and the fan follows me, so the idol appears in the follows tab and
        // the fan in the fans tab.
        follow(me, idol);
        follow(fan, me);
        login(me);
        Activity home = openMyPage();
        home.findViewById(R.id.follow_layout).performClick();
        CommonFragmentActivity tabs = open(CommonFragmentActivity.class, next(home));

        List<String> texts = StartApp.texts(tabs.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("偶像", "已关注")));
        ((View) find(tabs.getWindow().getDecorView(), "偶像").getParent()).performClick();
        // The row opens that user's page.
        Intent page = next(tabs);
        assertEquals(LHPersonalPageActivity.class.getName(), page.getComponent().getClassName());
        // The row passes the chosen user as the serializable "user" extra.
        assertEquals(idol.getUserid(), ((KTVUser) page.getSerializableExtra("user")).getUserid());
        // The followed button on the idol's row, then its confirmation, sends cancelfollow for the
        // idol.
        find(tabs.getWindow().getDecorView(), "已关注").performClick();
        clickInDialog("不再关注");
        assertEquals(idol.getUserId(), server.lastRequest("relation.follow.cancelfollow").params.get("follow"));

        ((ViewPager) tabs.findViewById(R.id.fans_viewpager)).setCurrentItem(1, false);
        // Switching pages without animation still needs a settle for the fans list to load.
        StartApp.settle();
        View fans = pageOf(tabs, FansFragment.class);
        assertNotNull(find(fans, "粉丝甲"));
        // find compares whole texts, so this picks the fan's follow button and not a followed or
        // mutual label.
        find(fans, "关注").performClick();
        StartApp.settle();
        assertEquals(fan.getUserId(), server.lastRequest("relation.follow.followuser").params.get("follow"));
        // The fan already follows me, so following back shows the mutual state on the same row.
        assertNotNull(find(fans, "互相关注"));
    }

    /**
     * Searches one level down, in the child fragments of each fragment in the host, since the list
     * pages are nested in a tab fragment; returns the first match's view or throws AssertionError.
     */
    private static View pageOf(FragmentActivity host, Class<?> page) {
        for (Fragment tab : host.getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (page.isInstance(fragment)) {
                    return fragment.getView();
                }
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    @Test
    public void editProfileChangesGenderOnceAndSavesTheCity() throws Exception {
        // Starts with gender 0, so the first change below is allowed.
        KTVUser me = user("me6", "nickname", "小孙", "gender", "0");
        // Another user signs in at the server after me: my edits still change me.
        user("other6", "nickname", "老陈");
        login(me);
        Activity home = openMyPage();
        home.findViewById(R.id.edit_info_iv).performClick();
        LHUserInfoActivity edit = open(LHUserInfoActivity.class, next(home));

        edit.findViewById(R.id.user_gender).performClick();
        clickInDialog("确定修改");
        // Gender changes ask for confirmation, then offer the modify_user_gender entries; the
        // first entry is sent as "1".
        clickInDialog(edit.getResources().getStringArray(R.array.modify_user_gender)[0]);
        assertEquals("1", server.lastRequest("user.update.update").params.get("gender"));
        assertEquals(1, UserSessionManager.getCurrentUser().getGender());
        // Read back straight from the server, so the stored gender is checked for this user's id,
        // not for the user who signed in later.
        assertEquals("1", call("user.user.getuserinfo", "userid", me.getUserId()).getAsJsonObject().get("gender").getAsString());

        // failNext makes only the next update reply with this error; the dialog then shows the
        // message checked below.
        server.failNext("user.update.update", "gender_changed", "性别只能修改一次");
        edit.findViewById(R.id.user_gender).performClick();
        clickInDialog("确定修改");
        clickInDialog(edit.getResources().getStringArray(R.array.modify_user_gender)[1]);
        assertTrue(dialogTexts().contains("性别已经修改过一次，不能再变更"));

        // Nickname (and birthday) go through the edit screen; the card on my page shows the new one.
        edit.findViewById(R.id.user_birthday).performClick();
        // The birthday row opens ChgUserinfoActivity with info type 4.
        assertEquals(4, next(edit).getIntExtra(ChgUserinfoActivity.INTENT_INFO_TYPE, 0));
        edit.findViewById(R.id.user_nickname).performClick();
        ChgUserinfoActivity nickname = open(ChgUserinfoActivity.class, next(edit));
        ((EditText) nickname.findViewById(R.id.chg_userinfo_edit)).setText("孙悟空");
        nickname.findViewById(R.id.chg_userinfo_save).performClick();
        StartApp.settle();
        assertEquals("孙悟空", server.lastRequest("user.update.update").params.get("nickname"));
        // Home, still open underneath, shows the new nickname on its card.
        assertNotNull(find(home.findViewById(R.id.username), "孙悟空"));

        edit.findViewById(R.id.user_address).performClick();
        // Confirming the city picker without a change still sends a non-empty location, which the
        // current user then holds.
        clickInDialog("确定");
        String city = server.lastRequest("user.update.update").params.get("location");
        assertTrue(city, city != null && !city.isEmpty());
        assertEquals(city, UserSessionManager.getCurrentUser().getLocation());
    }

    @Test
    public void aFailedAvatarUploadClosesItsProgressDialog() throws Exception {
        login(user("me7", "nickname", "小钱"));
        LHUserInfoActivity edit = open(LHUserInfoActivity.class, new Intent());
        File picture = File.createTempFile("head", ".jpg");
        server.failNext("account.update.update", "upload_failed", "上传失败");
        // Request code 503 with the picked file in upload_path starts the upload, which the
        // server's scripted error fails.
        edit.onActivityResult(503, Activity.RESULT_OK, new Intent().putExtra("upload_path", picture.getPath()));
        StartApp.settle();
        assertTrue(server.lastRequest("account.update.update").files.containsKey("imgdata"));
        // After the failed upload, the latest dialog, the one that showed progress, is no longer
        // showing.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
