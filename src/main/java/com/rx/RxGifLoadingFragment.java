/*
 * Fragment that fills a container with a loading GIF, an empty page or a retry page, plus the
 * transformers that drive it from an Observable. On subscribe, the transformer adds the fragment
 * under the tag "status: " + id, or resets an existing one to loading. On each item it shows the
 * empty page or removes the fragment. On error, RetryTransformer's callback shows the retry page,
 * whose button calls provider.retry(). Every step finds the fragment again by that tag, so the
 * container id is the only state the steps share.
 */
package com.rx;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.lifecycle.RetryTransformer;
import com.tortavio.lifecycle.RxLifecycleProvider;
import com.tortavio.utils.DensityUtils;

import java.util.Collection;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public final class RxGifLoadingFragment extends BaseRxFragment {

    private ImageView imageView;
    private TextView textView;
    private Button button;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.tortavio.R.layout.empty_layout_common, container, false);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        imageView = (ImageView) getView().findViewById(com.cjj.R.id.image);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Forces the image into a square 150dp on a side, converted to pixels, before any state
        // loads an image into it.
        params.height = params.width = DensityUtils.dip2px(getContext(), 150.0F);

        textView = (TextView) getView().findViewById(com.tortavio.R.id.empty_txt);
        button = (Button) getView().findViewById(com.tortavio.R.id.empty_btn);

        // A new fragment starts in the loading state. Because of this, the subscribe step only
        // calls showLoading itself when it reuses a fragment that is already attached.
        showLoading();
    }

    /**
     * Each state sets the image, the text and the button visibility. The button shows only in the
     * retry state, so moving back to loading or empty hides a retry button left from before.
     */
    private void showLoading() {
        ImageManager.loadGifImage(getContext(), "file:///android_asset/load_animation.gif", imageView);
        textView.setText(com.tortavio.R.string.loading_message_tip);
        button.setVisibility(View.GONE);
    }

    private void showEmpty() {
        ImageManager.loadImage(getContext(), com.tortavio.R.drawable.emptypage_icon, imageView);
        textView.setText("没有数据");
        button.setVisibility(View.GONE);
    }

    private void showRetry(final RxLifecycleProvider<?> provider) {
        ImageManager.loadImage(getContext(), com.tortavio.R.drawable.empty_no_network, imageView);
        textView.setText(com.tortavio.R.string.retry_after_check_network);
        button.setText(com.tortavio.R.string.click_to_retry);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The provider decides how to reload. The fragment stays attached, so a new
                // subscription finds it by tag and switches it back to loading.
                provider.retry();
            }
        });
    }

    /**
     * Show gif loading view if observable not emitted yet.
     * Then replaced by an empty view if emit empty, or dissmiss
     * the loading fragment if emit a non empty.
     * Show retry view when occur error and support retry load data
     */
    public static <U> Observable.Transformer<U, U> loadingTransformer(final FragmentManager fragmentManager,
                                                                      @NonNull final RxLifecycleProvider<?> provider,
                                                                      @IdRes final int id) {
        // The default check counts null and empty collections as empty. For example, an empty list
        // shows the empty page, a list of three items removes the fragment, and a non-collection
        // is empty only when it is null. Because null counts as empty, the check at compose time
        // passes and the loading view is used.
        return loadingTransformerWithCheck(fragmentManager, provider, id, new Func1<U, Boolean>() {
            @Override
            public Boolean call(U u) {
                return isEmptyValue(u);
            }

            public Boolean isEmptyValue(U u) {
                if (u instanceof Collection) {
                    return ObjUtil.isEmpty((Collection) u);
                } else {
                    return ObjUtil.isNull(u);
                }
            }
        });
    }

    /**
     * check must return true for an "empty" value. It is also called once with null when the
     * transformer is applied, and a false answer there turns the loading view off completely.
     */
    public static <U> Observable.Transformer<U, U> loadingTransformerWithCheck(final FragmentManager fragmentManager,
                                                                               @NonNull final RxLifecycleProvider<?> provider,
                                                                               @IdRes final int id,
                                                                               final Func1<U, Boolean> check) {
        return new Observable.Transformer<U, U>() {
            @Override
            public Observable<U> call(Observable<U> tObservable) {
                // Returns the stream unchanged, with no UI, when there is no usable
                // FragmentManager or when the check does not treat null as empty.
                if (fragmentManager == null || fragmentManager.isDestroyed() || !check.call(null)) {
                    return tObservable;
                }
                return tObservable.doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // One status fragment per container id. Two streams sharing an id share
                        // and reuse the same fragment.
                        String tag = "status: " + id;
                        RxGifLoadingFragment fragment = (RxGifLoadingFragment) fragmentManager.findFragmentByTag(tag);
                        if (fragment == null) {
                            fragment = new RxGifLoadingFragment();
                            // commitNow makes the fragment findable by tag right away for the
                            // later callbacks. Allowing state loss avoids an exception when this
                            // runs after the host's state has been saved.
                            fragmentManager.beginTransaction()
                                    .add(id, fragment, tag)
                                    .commitNowAllowingStateLoss();
                        } else {
                            fragment.showLoading();
                        }
                    }
                }).doOnNext(new Action1<U>() {
                    @Override
                    public void call(U u) {
                        // This can be null after an earlier non-empty item removed the fragment,
                        // so later items leave the UI alone. An empty item followed by a non-empty
                        // one shows the empty page, then removes it.
                        RxGifLoadingFragment fragment = (RxGifLoadingFragment) fragmentManager.findFragmentByTag("status: " + id);
                        if (fragment != null) {
                            if (check.call(u)) {
                                //If value is empty, show a empty view instead of loading view
                                fragment.showEmpty();
                            } else {
                                //Value emitted, dissmiss the loading view
                                fragmentManager.beginTransaction().remove(fragment)
                                        .commitNowAllowingStateLoss();
                            }
                        }
                    }
                }).compose(new RetryTransformer(provider, new Action1() {
                    @Override
                    public void call(Object throwable) {
                        showRetryOnError((Throwable) throwable);
                    }

                    public void showRetryOnError(Throwable throwable) {
                        // No retry page appears if the fragment is already gone, for example when
                        // the error comes after a non-empty item.
                        RxGifLoadingFragment fragment = (RxGifLoadingFragment) fragmentManager.findFragmentByTag("status: " + id);
                        if (fragment != null) {
                            fragment.showRetry(provider);
                        }
                    }
                }));
            }
        };
    }
}
