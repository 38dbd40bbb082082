package com.tortavio.module.me.mycoins;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavio.api.API;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.lifecycle.components.RxFragmentActivity;
import com.tortavio.mychangba.ViewHolder.ChargeItemDelegate;
import com.tortavio.mychangba.models.Member;
import com.tortavio.mychangba.models.PayChannels;
import com.tortavio.utils.AppUtil;
import com.ixmerix.R;
import com.ixmerix.payment.model.LHProductList;
import com.ixmerix.payment.view.LHPayChannelViewLayout;
import com.rx.KTVSubscriber;

import java.util.HashMap;

import rx.Subscriber;
import rx.Subscription;

/**
 * The wallet: the gold coin balance and the pay channels a recharge can use. MyCoinsPresenter
 * loads the channels and the products; the balance is fetched here and again after a recharge.
 */
public class MyCoinsActivity extends RxFragmentActivity {

    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_ERRORCODE = "errorcode";
    /** The channel id of WeChat pay; every other channel pays through Alipay. */
    private static final int CHANNEL_WECHAT = 9000;
    /** The order type of a coin product, as the product list asks for it. */
    private static final int ORDER_TYPE_COINS = 0;

    private MyCoinsPresenter presenter;
    private TextView coinsView;
    private LHPayChannelViewLayout channelsView;
    private LHProductList products;
    private final ChargeItemDelegate chargeDelegate = new ChargeItemDelegate();
    private final RecyclerView.Adapter productAdapter = new RecyclerView.Adapter() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return chargeDelegate.createViewHolder(parent, viewType, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay((Member) v.getTag(R.id.holder_view_tag));
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            chargeDelegate.bindViewHolder((ChargeItemDelegate.ItemViewHolder) holder,
                    products.products.get(position), position, false);
        }

        @Override
        public int getItemCount() {
            return products == null || products.products == null ? 0 : products.products.size();
        }
    };

    /**
     * Opens the wallet; source names the page that opened it and goes with the balance request.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, MyCoinsActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the wallet after a request failed for want of coins; errorcode is the server's message,
     * shown on arrival.
     */
    public static void launch(Activity activity, String errorcode) {
        Intent intent = new Intent(activity, MyCoinsActivity.class);
        intent.putExtra(EXTRA_SOURCE, "liveroom");
        intent.putExtra(EXTRA_ERRORCODE, errorcode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coins);
        setTitle(R.string.my_coins_title);
        coinsView = (TextView) findViewById(R.id.coins_count_tv);
        channelsView = (LHPayChannelViewLayout) findViewById(R.id.pay_channels_view);
        RecyclerView productsView = (RecyclerView) findViewById(R.id.products_rv);
        productsView.setLayoutManager(new LinearLayoutManager(this));
        productsView.setAdapter(productAdapter);
        presenter = new MyCoinsPresenter(this);
        addSubscription(presenter.loadPayChannels());
        addSubscription(presenter.loadProducts(true));
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        addSubscription(API.getInstance().getLhPaymentApi().getGoldCoinCount(source)
                .subscribe(getRechargeSubscriber()));
        String errorcode = getIntent().getStringExtra(EXTRA_ERRORCODE);
        if (!TextUtils.isEmpty(errorcode)) {
            SnackbarMaker.showMessage(this, errorcode);
        }
        BroadcastEventBus.register(wechatPaidReceiver, new IntentFilter("com.tortavio.broadcastweixin_pay_success"));
    }

    /**
     * WeChat pay's success reply, broadcast by WXPayEntryActivity (which shows the outcome's
     * message), reloads the balance as a paid Alipay order does.
     */
    private final BroadcastReceiver wechatPaidReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            addSubscription(API.getInstance().getLhPaymentApi().getGoldCoinCount("myCoinsActivity_after_recharge_success")
                    .subscribe(getRechargeSubscriber()));
        }
    };

    /** The presenter's loads answer null when the page is already gone. */
    private void addSubscription(Subscription subscription) {
        if (subscription != null) {
            presenter.addSubscription(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        BroadcastEventBus.unregister(wechatPaidReceiver);
        presenter.onDestroy();
        super.onDestroy();
    }

    /** The channels in the pay-channel picker. */
    void showPayChannels(PayChannels channels) {
        if (channels.payChannels != null) {
            channelsView.bindChannels(channels);
        }
    }

    /** Keeps the product list for a recharge. */
    void showProducts(LHProductList productList) {
        products = productList;
        productAdapter.notifyDataSetChanged();
    }

    /** Orders the product through the channel chosen in the picker. */
    private void pay(Member product) {
        PayChannels.PayChannel payChannel = channelsView.getSelectedPayChannel();
        if (product == null || payChannel == null) {
            return;
        }
        if (payChannel.id == CHANNEL_WECHAT) {
            presenter.payWithWechat(this, ORDER_TYPE_COINS, AppUtil.getChannel(), product.getProductId(),
                    new HashMap<String, String>());
        } else {
            presenter.payWithAlipay(this, ORDER_TYPE_COINS, AppUtil.getChannel(), product.getProductId(),
                    new HashMap<String, String>());
        }
    }

    /** Shows each coin balance it is given. */
    Subscriber<Integer> getRechargeSubscriber() {
        return new KTVSubscriber<Integer>() {
            @Override
            public void onNext(Integer coins) {
                super.onNext(coins);
                if (coins != null) {
                    coinsView.setText(getString(R.string.my_coins_count, coins));
                }
            }
        };
    }
}
