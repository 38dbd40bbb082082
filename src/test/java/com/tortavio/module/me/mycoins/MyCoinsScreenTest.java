package com.tortavio.module.me.mycoins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTaskAnswers;
import com.google.gson.Gson;
import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.ixmerix.account.activity.LoginJobsTest;
import com.ixmerix.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.net.HttpManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet as my page opens it: channels and products from the server, recharges by WeChat and Alipay.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCoinsScreenTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void unpaid() {
        PayTaskAnswers.unpaid();
    }

    private Activity openWallet() throws Exception {
        // Logs in user 10001 with token token-10001 so the wallet's requests carry a session.
        KTVUser user = new Gson().fromJson("{\"userid\":10001,\"nickname\":\"小明\",\"accountid\":\"a1\"}", KTVUser.class);
        UserSessionManager.onLoginSuccess("", "token-10001", user, false);
        // Pay channels are cached for a minute: a reply kept from an earlier test would answer.
        HttpManager.requestQueue.getCache().clear();
        // Alipay, id 8000, comes first, and WeChat, id 9000, arrives recommended and selected; the
        // picker is expected to keep this order and selection.
        server.setResult("payment.order.getpayentries",
                "{\"paychannels\":[{\"id\":8000,\"channelname\":\"支付宝\"},{\"id\":9000,\"channelname\":\"微信\",\"isrecommend\":1,\"isSelected\":true}]}");
        server.setResult("payment.order.getproductlist",
                "{\"products\":[{\"productid\":\"p6\",\"duration\":\"60金币\",\"money\":\"6\",\"price\":\"8\"}]}");
        server.setResult("payment.wallet.getmybalance", "100");
        // The wallet entry sits on the home tab at index 1. Clicking it only starts the activity,
        // which the test then builds from the captured intent.
        Activity home = StartApp.launch(null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartApp.settle();
        home.findViewById(R.id.wallet_view).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity wallet = Robolectric.buildActivity(MyCoinsActivity.class, intent).setup().get();
        StartApp.settle();
        return wallet;
    }

    /**
     * Lays the list out by hand before tapping: measure(0, 0) measures with unspecified sizes, and
     * layout gives it a 1000 by 1000 area so its rows exist as child views.
     */
    private static void tapFirstProduct(Activity wallet) throws Exception {
        RecyclerView products = (RecyclerView) wallet.findViewById(R.id.products_rv);
        products.measure(0, 0);
        products.layout(0, 0, 1000, 1000);
        products.getChildAt(0).performClick();
        Thread.sleep(200);
        StartApp.settle();
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.payment_name)).getText().toString();
    }

    /** The server's channels in the picker: the one that arrives selected pays, then another. */
    @Test
    public void rechargeByThePreselectedChannelAndByAlipayEndsUnpaidUntilTheStandInSaysPaid() throws Exception {
        Activity wallet = openWallet();
        TextView coins = (TextView) wallet.findViewById(R.id.coins_count_tv);
        assertEquals("金币：100", coins.getText().toString());
        ViewGroup channels = (ViewGroup) wallet.findViewById(R.id.pay_channels_view);
        View alipay = channels.getChildAt(0);
        assertEquals("支付宝", name(alipay));
        assertEquals("微信", name(channels.getChildAt(1)));
        assertTrue(channels.getChildAt(1).findViewById(R.id.payment_check_view).isSelected());
        // With WeChat preselected, the tap must create a WeChat order for p6; what happens to that
        // payment is not checked here.
        server.setResult("payment.order.createwechatorder", "{\"retcode\":\"0\",\"prepayid\":\"wx1\"}");
        tapFirstProduct(wallet);
        assertEquals("p6", server.lastRequest("payment.order.createwechatorder").params.get("productid"));
        // Clicking the Alipay row switches the channel, so the next tap creates an Alipay order
        // instead.
        alipay.performClick();

        server.setResult("payment.order.createalipayorder", "{\"orderid\":\"o1\"}");
        tapFirstProduct(wallet);
        assertEquals("p6", server.lastRequest("payment.order.createalipayorder").params.get("productid"));
        // PayTaskAnswers is still unpaid, so the payment is cancelled and the balance label stays
        // at 100.
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("金币：100", coins.getText().toString());

        // Once paid, the wallet is expected to reload the balance, now 160 on the server, and show
        // it.
        PayTaskAnswers.paid();
        server.setResult("payment.wallet.getmybalance", "160");
        tapFirstProduct(wallet);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("金币：160", coins.getText().toString());
    }

    @Test
    public void wechatOrderRefusedShowsTheFailure() throws Exception {
        Activity wallet = openWallet();
        // retcode -1 refuses the order, so a failure toast shows and the balance label keeps 100.
        server.setResult("payment.order.createwechatorder", "{\"retcode\":\"-1\",\"retmsg\":\"no\"}");
        tapFirstProduct(wallet);
        assertEquals("p6", server.lastRequest("payment.order.createwechatorder").params.get("productid"));
        assertEquals("支付失败，请重新尝试", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) wallet.findViewById(R.id.coins_count_tv)).getText().toString().endsWith("100"));
    }

    @Test
    public void aWeChatSuccessReplyReloadsTheBalance() throws Exception {
        Activity wallet = openWallet();
        server.setResult("payment.order.createwechatorder", "{\"retcode\":\"0\",\"prepayid\":\"wx2\"}");
        tapFirstProduct(wallet);
        // The balance reply becomes 160 only after the order, so the label can show 160 only by
        // reloading after the WeChat reply.
        server.setResult("payment.wallet.getmybalance", "160");
        PayResp resp = new PayResp();
        // errCode 0 is the reply the entry activity is expected to report as 支付成功.
        resp.errCode = 0;
        // The reply intent is aimed at WXPayEntryActivity by class name and run through setup,
        // standing for WeChat's reply.
        Intent reply = LoginJobsTest.deliverFromWeChat(wallet, resp).setClassName(wallet, WXPayEntryActivity.class.getName());
        Robolectric.buildActivity(WXPayEntryActivity.class, reply).setup();
        StartApp.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("金币：160", ((TextView) wallet.findViewById(R.id.coins_count_tv)).getText().toString());
    }
}
