/*
 * Checks the pay-channel picker bound to the channels the payment API fetches from the shared
 * StandInServer, and the name and id lookups of LHOrderUtils.OrderType. fetchChannels subscribes
 * to the API's observable and settles so the reply has been delivered before it returns. The
 * picker builds one item view per channel and lets one be selected. A choice made in one picker is
 * read back by the next picker, which preselects it and marks it as recently used.
 */
package com.ixmerix.payment.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerix.R;
import com.ixmerix.StartApp;
import com.ixmerix.payment.utils.LHOrderUtils;
import com.tortavio.api.API;
import com.tortavio.mychangba.models.PayChannels;
import com.tortavio.net.HttpManager;
import com.tortavio.stubserver.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import rx.functions.Action1;

/**
 * The pay-channel picker on the channels the payment service answers, and the order-type table.
 */
@RunWith(RobolectricTestRunner.class)
public class LHPayChannelViewLayoutTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The AtomicReference lets the anonymous callback hand its value out; the result is null if
     * nothing was delivered by the end of the settle.
     */
    private static PayChannels fetchChannels() throws Exception {
        final AtomicReference<PayChannels> result = new AtomicReference<>();
        API.getInstance().getLhPaymentApi().getPayChannels().subscribe(new Action1<PayChannels>() {
            @Override
            public void call(PayChannels channels) {
                result.set(channels);
            }
        });
        StartApp.settle();
        return result.get();
    }

    /**
     * Reads the shown name from a picker row, including any suffix the picker added.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.payment_name)).getText().toString();
    }

    @Test
    public void channelsFromTheServerAreBoundAndTheLastChoiceIsPreselected() throws Exception {
        // Pay channels are cached for a minute: a reply kept from an earlier test would answer.
        HttpManager.requestQueue.getCache().clear();
        // Two channels: 8000 is recommended (isrecommend 1) and 9000 is not (0).
        server.setResult("payment.order.getpayentries", "{\"paychannels\":["
                + "{\"id\":8000,\"channelname\":\"支付宝\",\"descstr\":\"推荐\",\"isrecommend\":1},"
                + "{\"id\":9000,\"channelname\":\"微信支付\",\"descstr\":\"微信5.0以上\",\"isrecommend\":0}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LHPayChannelViewLayout picker = new LHPayChannelViewLayout(activity);
        picker.bindChannels(fetchChannels());
        assertEquals(2, picker.getChildCount());
        // A fresh picker with no earlier choice selects nothing.
        assertNull(picker.getSelectedPayChannel());
        LHPayChannelItemView alipay = (LHPayChannelItemView) picker.getChildAt(0);
        LHPayChannelItemView wechat = (LHPayChannelItemView) picker.getChildAt(1);
        // The recommend badge follows isrecommend: visible for 1, gone for 0.
        assertEquals(View.VISIBLE, alipay.findViewById(R.id.payment_recommend).getVisibility());
        assertEquals(View.GONE, wechat.findViewById(R.id.payment_recommend).getVisibility());
        // The WeChat row shows the ic_payment_wechat drawable, checked through the resource id the
        // drawable was created from.
        assertEquals(R.drawable.ic_payment_wechat,
                shadowOf(((ImageView) wechat.findViewById(R.id.payment_icon)).getDrawable()).getCreatedFromResId());

        alipay.performClick();
        wechat.performClick();
        // Clicking the second row after the first leaves a single selection, 9000, and only its
        // check view is selected.
        assertEquals(9000, picker.getSelectedPayChannel().id);
        assertTrue(wechat.findViewById(R.id.payment_check_view).isSelected());
        assertFalse(alipay.findViewById(R.id.payment_check_view).isSelected());

        // The next picker preselects the last choice and marks it as recently used.
        LHPayChannelViewLayout next = new LHPayChannelViewLayout(activity);
        // This picker is bound to the same two channels as the first one.
        next.bindChannels(fetchChannels());
        assertEquals(9000, next.getSelectedPayChannel().id);
        // Only the preselected row gets the recently-used suffix; the other row keeps its plain
        // name.
        assertEquals("微信支付(最近使用)", name(next.getChildAt(1)));
        assertEquals("支付宝", name(next.getChildAt(0)));
    }

    @Test
    public void orderTypesMapNamesAndIds() {
        assertSame(LHOrderUtils.OrderType.WEIXIN, LHOrderUtils.OrderType.getType("WeiXin"));
        assertSame(LHOrderUtils.OrderType.ALIPAY_EXPRESS, LHOrderUtils.OrderType.getTypeById(5001));
        assertSame(LHOrderUtils.OrderType.NONE, LHOrderUtils.OrderType.getType(null));
        assertSame(LHOrderUtils.OrderType.NONE, LHOrderUtils.OrderType.getTypeById(42));
        assertEquals(R.drawable.ic_payment_wechat, LHOrderUtils.OrderType.getTypeById(5002).getIconResId());
    }
}
