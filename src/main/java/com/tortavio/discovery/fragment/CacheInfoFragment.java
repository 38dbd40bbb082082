/*
 * Measures the app cache and lets the user clear it. onFragmentCreated shows the size that
 * KTVUtility.getCacheSize() emits. A tap on the button disables it, clears the cache on the io
 * scheduler and measures again. Both paths end in showCacheSize, which updates the label and the
 * button on the main thread.
 */
package com.tortavio.discovery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.utils.KTVUtility;

import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shows the size of the app's cache and clears it on request.
 */
public class CacheInfoFragment extends BaseFragment {

    private TextView sizeText;
    private Button clearButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cache_info_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        sizeText = (TextView) view.findViewById(R.id.cache_size_text);
        clearButton = (Button) view.findViewById(R.id.cache_clear_button);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCache();
            }
        });
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        getTitleBar().setSimpleMode(getString(R.string.cache_info_title));
        showCacheSize(KTVUtility.getCacheSize());
    }

    private void clearCache() {
        // Disabled first so that repeated taps do not start several clears; showCacheSize sets it
        // again once a size or an error arrives.
        clearButton.setEnabled(false);
        // just(0) is only a trigger: map does the clearing, subscribeOn(io) moves it off the main
        // thread, and flatMap then measures again so the label shows what is left instead of
        // assuming zero.
        showCacheSize(Observable.just(0).map(new Func1<Integer, Integer>() {
            @Override
            public Integer call(Integer ignored) {
                KTVUtility.clearCache();
                return 0;
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Integer, Observable<Float>>() {
            @Override
            public Observable<Float> call(Integer ignored) {
                return KTVUtility.getCacheSize();
            }
        }));
    }

    private void showCacheSize(Observable<Float> sizeInMb) {
        // observeOn(main) is needed because the callbacks touch views; the subscription goes into
        // mSubscriptions, held by BaseFragment.
        mSubscriptions.add(sizeInMb.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Float>() {
            @Override
            public void onNext(Float mb) {
                // Locale.US keeps a dot as the decimal separator whatever the device locale; for
                // example, 12.3456 MB prints as 12.35.
                sizeText.setText(getString(R.string.cache_info_size, String.format(Locale.US, "%.2f", mb)));
                // Enabled for any positive size, even one that prints as 0.00 (say 0.004 MB).
                clearButton.setEnabled(mb > 0);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Re-enabled on failure so that a clear can be tried again; the label keeps its
                // last value.
                clearButton.setEnabled(true);
            }
        }));
    }
}
