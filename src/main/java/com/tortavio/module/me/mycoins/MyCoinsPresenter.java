/*
 * Backs the coin purchase screen. It loads payment channels and products and passes each non-null
 * result to the activity, and it runs purchases through Alipay or WeChat. For Alipay, the server
 * creates an order, the returned order id is paid on an io thread, and on success the coin count
 * is fetched and delivered to the activity's recharge subscriber. For WeChat, fields of the order
 * response are copied into a Bundle and passed to the platform's startPay.
 */
package com.tortavio.module.me.mycoins;

import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.tortavio.R;
import com.tortavio.account.social.WeiXinPlatform;
import com.tortavio.api.API;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.lifecycle.components.RxFragmentActivity;
import com.tortavio.mychangba.models.PayChannels;
import com.tortavio.pay.AlipayUtil;
import com.tortavio.presenter.BaseActivityPresenter;
import com.ixmerix.payment.model.LHProductList;
import com.rx.KTVSubscriber;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

class MyCoinsPresenter extends BaseActivityPresenter<MyCoinsActivity> {

	MyCoinsPresenter(MyCoinsActivity myCoinsActivity) {
		super(myCoinsActivity);
	}

	Subscription loadPayChannels() {
		final MyCoinsActivity activity = getActivity();
		// Returns null instead of a Subscription when no activity is attached, so callers must
		// handle a null result.
		if (activity == null) {
			return null;
		}
		return API.getInstance().getLhPaymentApi().getPayChannels().subscribe(new KTVSubscriber<PayChannels>() {

			@Override
			public void onNext(PayChannels channels) {
				if (ObjUtil.isNull(channels)) {
					return;
				}
				activity.showPayChannels(channels);
			}
		});
	}



	Subscription loadProducts(boolean canUseRxCache) {
		final MyCoinsActivity activity = getActivity();
		// Unlike loadPayChannels, this also returns null when the activity is finishing.
		if (ObjUtil.isNull(activity) || activity.isFinishing()) {
			return null;
		}
		Observable<LHProductList> observable = API.getInstance().getLhPaymentApi().getProductList(canUseRxCache);
		return observable.subscribe(new KTVSubscriber<LHProductList>() {

			@Override
			public void onNext(LHProductList lhProductList) {
				if (ObjUtil.isNull(lhProductList)) {
					return;
				}
				activity.showProducts(lhProductList);
			}
		});
	}

	//支付宝支付
	public void payWithAlipay(final MyCoinsActivity activity, int productId, String productType, String operationType, Map<String, String> params){
        // bindToLifecycle ties the whole chain to the activity, so ending the activity
        // unsubscribes it before the payment or coin refresh completes.
        API.getInstance().getLhPaymentApi().createOrder("payment.order.createalipayorder", productId, productType, operationType, params)
				.compose(activity.<Map<String, String>>bindToLifecycle())
				.observeOn(Schedulers.io())
				.map(new Func1<Map<String, String>, String>() {
					@Override
					public String call(Map<String, String> response) {
						String orderInfo = null;
						if (response != null && response.containsKey("orderid")) {
							orderInfo = response.get("orderid");
						} else {
							// A response without orderid maps to null, and that null flows on to
							// handlePayResult below.
							return null;
						}

						try {
							PayTask alipay = new PayTask(activity);
							String result = alipay.pay(orderInfo, true);
							return result;
						} catch (Exception e) {
							e.printStackTrace();
							// This catch runs on the io thread, so the snackbar is posted to the
							// UI thread.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									SnackbarMaker.showMessage(R.string.remote_call_failed);
								}
							});
						}
						return null;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Func1<String, Observable<Integer>>() {
					@Override
					public Observable<Integer> call(String response) {
						// Runs on the main thread. response is the raw Alipay result, or null when
						// no order id came back or pay threw. The boolean from handlePayResult
						// decides whether the coin count is refreshed.
						boolean success = AlipayUtil.handlePayResult(activity, response);
						if (success) {
							SnackbarMaker.showMessage(activity, R.string.lh_pay_success);
							return API.getInstance().getLhPaymentApi().getGoldCoinCount("myCoinsActivity_after_recharge_success");
						} else {
							// An unsuccessful payment emits nothing here, so the recharge
							// subscriber only sees completion.
							return Observable.empty();
						}
					}
				})
				.subscribe(activity.getRechargeSubscriber());
	}

	public void payWithWechat(final RxFragmentActivity activity, int productId, String productType, String operationType, Map<String, String> params) {
		API.getInstance().getLhPaymentApi().createOrder("payment.order.createwechatorder", productId, productType, operationType, params)
                .compose(activity.<Map<String, String>>bindToLifecycle()).subscribe(new KTVSubscriber<Map<String,String>>() {

					@Override
					public void onNext(Map<String,String> result) {
						super.onNext(result);
						try {
							// Only retcode "0" starts WeChat pay. A map without retcode throws
							// inside this check, and the catch below shows the retry message.
							if(result!=null&&result.get("retcode").equals("0")){
                                Bundle bundle = new Bundle();
                                bundle.putString("partnerid",result.get("partnerid"));
                                bundle.putString("prepayid",result.get("prepayid"));
                                bundle.putString("noncestr",result.get("noncestr"));
                                bundle.putString("timestamp",result.get("timestamp"));
                                bundle.putString("package",result.get("package"));
                                bundle.putString("sign",result.get("sign"));
								WeiXinPlatform weiXinPlatform = new WeiXinPlatform();
								weiXinPlatform.startPay(activity, bundle);
								KTVLog.debug("wxpay", "正常调起支付");
							}else{
								// When result is null, this line itself throws, so the catch
								// block's message is shown instead of this one.
								KTVLog.error("wxpay", "返回错误" + result.get("retmsg"));
								SnackbarMaker.showMessage("支付失败，请重新尝试");
							}
						} catch (Exception e) {
							e.printStackTrace();
							SnackbarMaker.showMessage("支付失败，请重新尝试。");
						}
					}
				});
	}
}
