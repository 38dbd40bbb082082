/*
 * Base of a song-ordering page. It inflates a shared layout, fills the view pager with the
 * subclass's adapter and links the tab bar to it, then asks the server for the search-bar hint of
 * the subclass's song source. Subclasses supply the adapter, the source number and how to show the
 * hint. The hint is delivered on the main thread and is dropped when the reply is null or the
 * fragment is no longer alive.
 */
package com.tortavio.module.ordersong;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rx.KTVSubscriber;
import com.tortavio.api.API;
import com.tortavio.board.common.CommonPagerAdapter;
import com.tortavio.databinding.FragmentBaseSongBinding;
import com.tortavio.framework.component.fragment.BaseFragment;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A song-ordering page: a header the subclass fills, then tabs of song lists; the search hint
 * comes from the server.
 */
public abstract class BaseSongFragment extends BaseFragment {

    /**
     * Set in createView, so it is only usable once the view has been created.
     */
    protected FragmentBaseSongBinding binding;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentBaseSongBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is set before setupWithViewPager because the tab bar builds its tabs from
        // the pager's adapter.
        binding.viewPager.setAdapter(createPagerAdapter());
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // The source number is sent as its decimal string, so source 3 becomes "3". The request is
        // kept in mSubscriptions with the fragment's other work.
        mSubscriptions.add(API.getInstance().getSongApi().getSearchDefault(String.valueOf(getSongSource()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber<SearchBarHintContent>() {
                    @Override
                    public void onNext(SearchBarHintContent content) {
                        // Without the isAlive check, a reply arriving after the fragment was torn
                        // down would update views that are gone.
                        if (content != null && isAlive()) {
                            updateSearchHint(content);
                        }
                    }
                }));
    }

    /**
     * Called only on the main thread and only with a non-null hint.
     */
    protected abstract void updateSearchHint(SearchBarHintContent searchBarHintContent);

    @NonNull
    protected abstract CommonPagerAdapter createPagerAdapter();

    /**
     * Number sent with the hint request to pick the page's source.
     */
    protected abstract int getSongSource();
}
