package com.tortavio.module.board;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortavio.framework.api.model.config.AreaBigConfig;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.module.board.presenter.BoardBannerPresenter;

/**
 * The board list's page head: a banner of the DSP ads and the board's own card for the chosen
 * area; it shows once either has arrived.
 */
public class BoardListFragment extends BaseFragment {
    public static final String ARG_USE_DSP = "use_dsp";

    private BoardBannerPresenter bannerPresenter;
    private AreaBigConfig areaConfig;
    private FrameLayout bannerLayout;

    /**
     * The area whose board card is shown; none shows the ads alone.
     */
    public void setAreaConfig(AreaBigConfig areaConfig) {
        this.areaConfig = areaConfig;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bannerLayout = new FrameLayout(getContext());
        bannerLayout.setVisibility(View.GONE);
        return bannerLayout;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        bannerPresenter = new BoardBannerPresenter(this);
        bannerPresenter.setSubscriptions(mSubscriptions);
        bannerPresenter.loadBanners(getArguments() != null && getArguments().getBoolean(ARG_USE_DSP), areaConfig);
    }

    public BoardBannerPresenter getBannerPresenter() {
        return bannerPresenter;
    }

    public View getBannerView() {
        return bannerLayout;
    }

    public void updateBanner() {
        if (bannerLayout != null) {
            bannerLayout.setVisibility(bannerPresenter.getBannerAds() != null || bannerPresenter.getBannerData() != null ? View.VISIBLE : View.GONE);
        }
    }
}
