package com.tortavio.module.me.mycoins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.tortavio.api.API;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.lifecycle.components.RxFragmentActivity;
import com.tortavio.mychangba.models.PayChannels;
import com.ixmerix.R;
import com.ixmerix.payment.model.LHProductList;
import com.rx.KTVSubscriber;

import rx.Subscriber;
import rx.Subscription;

/**
 * The wallet: the gold coin balance and the pay channels a recharge can use. MyCoinsPresenter
 * loads the channels and the products; the balance is fetched here and again after a recharge.
 */
public class MyCoinsActivity extends RxFragmentActivity {

    private static final String EXTRA_SOURCE = "source";
    private static final String EXTRA_ERRORCODE = "errorcode";

    private MyCoinsPresenter presenter;
    private TextView coinsView;
    private TextView channelsView;
    private LHProductList products;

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
        channelsView = (TextView) findViewById(R.id.pay_channels_tv);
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
    }

    /** The presenter's loads answer null when the page is already gone. */
    private void addSubscription(Subscription subscription) {
        if (subscription != null) {
            presenter.addSubscription(subscription);
        }
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    /** Lists the channel names, one a line. */
    void showPayChannels(PayChannels channels) {
        StringBuilder sb = new StringBuilder();
        if (channels.payChannels != null) {
            for (PayChannels.PayChannel channel : channels.payChannels) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(channel.channelName);
            }
        }
        channelsView.setText(sb);
    }

    /** Keeps the product list for a recharge. */
    void showProducts(LHProductList productList) {
        products = productList;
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
