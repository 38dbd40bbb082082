/*
 * Sends a product link and remark for one work item to the user API, then closes the hosting
 * screen with a success result. setItemId and setRemark must be called before addProduct, because
 * their values are read when the request is built. The subscription goes through addSubscription
 * so the base presenter tracks it.
 */
package com.tortavio.module.microphone.presenter;

import android.app.Activity;

import com.tortavio.api.API;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.module.microphone.fragment.EditMicFragment;
import com.tortavio.presenter.BaseFragmentPresenter;

import rx.Subscriber;

public class EditMicPresenter extends BaseFragmentPresenter<EditMicFragment> {

    private int itemId;
    private String remark;

    public EditMicPresenter(EditMicFragment mView) {
        super(mView);
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void addProduct(String link) {
        // The fragment is captured once here; if it is already gone, no request is sent.
        final EditMicFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        addSubscription(API.getInstance().getUserApi()
                .addWorkProduct(itemId, link, remark)
                .subscribe(new Subscriber<Object>() {
                    // Completion needs no handling because the success path runs in onNext.
                    @Override
                    public void onCompleted() {}

                    // On failure a message is shown and the screen stays open.
                    @Override
                    public void onError(Throwable e) {
                        SnackbarMaker.showMessage("添加失败，请稍后重试");
                    }

                    @Override
                    public void onNext(Object o) {
                        // RESULT_OK is set before finishing, so the screen that opened this one
                        // receives it.
                        fragment.getActivity().setResult(Activity.RESULT_OK);
                        fragment.finishActivity();
                        SnackbarMaker.showMessage("添加成功\n" +
                                "添加的商品可在播放页查看呦");
                    }
                }));
    }

}
