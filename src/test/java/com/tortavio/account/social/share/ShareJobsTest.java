/*
 * Drives the app's QQ, QZone and WeChat share classes, the WeChat reply and pay entry activities,
 * and the Weibo share request under Robolectric. It checks what reaches the Tencent SDK's recorded
 * statics, the intent sent to WeChat, the "forward" request seen by the server, and the codes
 * handed to the share listener. Each test first fills the static ShareRequest.extras bundle and
 * swaps in a listener. It then calls share() or builds an entry activity, and calls
 * StartApp.settle() before asserting, so that background requests and posted main-thread work have
 * finished.
 */
package com.tortavio.account.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.ixmerix.StartApp;
import com.ixmerix.account.activity.LoginJobsTest;
import com.ixmerix.wxapi.WXEntryActivity;
import com.ixmerix.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.tauth.Tencent;
import com.google.gson.JsonObject;
import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.account.social.util.ShareRequest;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.models.CustomShare;
import com.tortavio.stubserver.StandInServer;
import com.tortavio.widget.ScreenShot;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing a work from the app to QQ, QZone, WeChat and Weibo, and the WeChat share and pay replies.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * One server serves every test in the class: it is started before the first test and stopped
     * after the last. Requests from earlier tests stay recorded, so assertions read the newest one
     * per action through lastRequest.
     */
    private static StandInServer server;
    /**
     * Listener codes in arrival order. JUnit makes a fresh instance for each test, so every test
     * starts with an empty list.
     */
    private final List<Integer> results = new ArrayList<>();
    private Activity home;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pendingShare() throws Exception {
        home = StartApp.launch(null);
        // The extras bundle is static and outlives a test, so clearing it keeps keys such as
        // custom_share, imageLocalUrl or share_web_image_type from leaking into the next test.
        ShareRequest.extras.clear();
        ShareRequest.extras.putString("title", "我的作品");
        ShareRequest.extras.putString("summary", "来听我唱");
        ShareRequest.extras.putString("targetUrl", "https://app.example/work?id=5");
        ShareRequest.extras.putString("imageUrl", "https://img.example/5.jpg");
        // The listener is a static field set by reflection and replaced before each test, so
        // results land in this instance's list rather than an earlier one.
        ReflectionHelpers.setStaticField(ShareRequest.class, "listener", new ShareRequest.ShareApiListener() {
            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
    }

    @Test
    public void qqShareSendsTheCustomTextsAndTheForwardReport() throws Exception {
        CustomShare custom = new CustomShare();
        custom.qqTitle = "QQ标题";
        // The custom object only sets the QQ title: the summary sent to QQ still comes from the
        // extras, and the forward report keeps the plain extras title "我的作品", not the custom one.
        ShareRequest.extras.putSerializable("custom_share", custom);
        new QQShare(home).share();
        // Lets the share's background work, including the forward request to the server, finish
        // before the assertions read it.
        StartApp.settle();
        assertEquals(Tencent.KIND_QQ, Tencent.lastShareKind);
        assertEquals("QQ标题", Tencent.lastShare.getString("title"));
        assertEquals("来听我唱", Tencent.lastShare.getString("summary"));
        assertEquals("karaoke.example", Tencent.lastShare.getString("site"));
        StandInServer.Received forward = server.lastRequest("forward");
        assertEquals("qq", forward.params.get("channel"));
        assertEquals("我的作品", forward.params.get("title"));
        // The listener receives a drawable resource id that marks the channel the share went to.
        assertEquals(R.drawable.share_qq_white_icon, (int) results.get(0));
    }

    /** A local image that exists on mounted storage goes along with the QQ share. */
    @Test
    public void qqShareKeepsAnExistingLocalImage() throws Exception {
        // Storage is marked as mounted so that the share keeps the local image path; three bytes
        // are enough for the file to exist.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File image = new File(home.getCacheDir(), "cover.jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        ShareRequest.extras.putString("imageLocalUrl", image.getPath());
        new QQShare(home).share();
        StartApp.settle();
        assertEquals(image.getPath(), Tencent.lastShare.getString("imageLocalUrl"));
    }

    @Test
    public void qzoneImageShareSendsACopyOfTheScreenshot() throws Exception {
        // The screenshot is written where ScreenShot.screenShotPath points, and
        // share_web_image_type switches the QZone share to an image publish.
        File shot = new File(ScreenShot.screenShotPath);
        shot.getParentFile().mkdirs();
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        ShareRequest.extras.putBoolean("share_web_image_type", true);
        new QZoneShare(home).share();
        StartApp.settle();
        assertEquals(Tencent.KIND_QZONE_PUBLISH, Tencent.lastShareKind);
        assertEquals(3, Tencent.lastShare.getInt("req_type"));
        ArrayList<String> images = Tencent.lastShare.getStringArrayList("imageUrl");
        assertEquals(1, images.size());
        // The path sent differs from the screenshot's, yet the file it names holds the same 3
        // bytes, so QZone gets a copy and not the original file.
        assertNotEquals(shot.getPath(), images.get(0));
        assertEquals(3, new File(images.get(0)).length());
        // The target URL sent to QZone ends with a channel=qzone query part, and the forward
        // report names the same channel.
        assertTrue(Tencent.lastShare.getString("targetUrl").endsWith("channel=qzone"));
        assertEquals("qzone", server.lastRequest("forward").params.get("channel"));
        assertEquals(R.drawable.share_qqzone_white_icon, (int) results.get(0));
    }

    @Test
    public void weixinShareReachesWeChatAndItsReplyIsReported() throws Exception {
        // WeChat setup from LoginJobsTest runs first. The share is then read back as the next
        // activity started from home, not through the Tencent statics.
        LoginJobsTest.installWeChat();
        new WeixinShare(home).share();
        Intent toWeChat = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilds the request from the intent's extras to read the message WeChat would receive.
        SendMessageToWX.Req req = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals("我的作品", req.message.title);
        assertEquals("来听我唱", req.message.description);

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // deliverFromWeChat wraps the response in an intent. Building WXEntryActivity with setup()
        // runs its create path, which handles the reply, shows the toast and calls the listener.
        Robolectric.buildActivity(WXEntryActivity.class, LoginJobsTest.deliverFromWeChat(home, resp)).setup();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.share_wx_white_icon, (int) results.get(0));

        // Reuses the response with errCode -2. The cancel toast appears, but results still holds
        // one entry, so only the successful reply reached the listener.
        resp.errCode = -2;
        Robolectric.buildActivity(WXEntryActivity.class, LoginJobsTest.deliverFromWeChat(home, resp)).setup();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
    }

    @Test
    public void weixinPayReplyIsBroadcast() throws Exception {
        final List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // One filter covers both pay actions, so the order of the two broadcasts can be checked in
        // a single list.
        IntentFilter filter = new IntentFilter("com.tortavio.broadcastweixin_pay_success");
        filter.addAction("com.tortavio.broadcastweixin_pay_failure");
        BroadcastEventBus.register(receiver, filter);
        PayResp resp = new PayResp();
        resp.errCode = 0;
        // setClassName points the delivered intent at WXPayEntryActivity instead of the activity
        // deliverFromWeChat sets.
        Intent ok = LoginJobsTest.deliverFromWeChat(home, resp).setClassName(home, WXPayEntryActivity.class.getName());
        Robolectric.buildActivity(WXPayEntryActivity.class, ok).setup();
        // The first activity has already run with errCode 0, so changing the code here only
        // affects the second delivery.
        resp.errCode = -2;
        Intent cancelled = LoginJobsTest.deliverFromWeChat(home, resp).setClassName(home, WXPayEntryActivity.class.getName());
        Robolectric.buildActivity(WXPayEntryActivity.class, cancelled).setup();
        // Settles before reading the list so that both bus broadcasts are delivered. The expected
        // list shows success arriving before failure.
        StartApp.settle();
        assertEquals("[com.tortavio.broadcastweixin_pay_success, com.tortavio.broadcastweixin_pay_failure]", heard.toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWeiboShareReplyReachesItsSubscriberAsAJsonObject() throws Exception {
        // Canned JSON for the Weibo share path. The reply's id 77 is what the subscriber should
        // see after parsing.
        server.answer("/2/statuses/share.json", "application/json", "{\"id\":77,\"text\":\"来听我唱\"}");
        final List<JsonObject> replies = new ArrayList<>();
        // The third argument is null. The subscriber collects the parsed JsonObject, which only
        // shows up after StartApp.settle().
        API.getInstance().getUtilsApi().shareWeibo("weibo-token", "来听我唱", null).subscribe(replies::add);
        StartApp.settle();
        assertEquals(77, replies.get(0).get("id").getAsInt());
    }
}
