/*
 * Loads the board list's banner content by pairing two optional requests, the ad wheel and the
 * board banner, into one BannerData result. The usable parts are kept in two fields, and the
 * fragment is asked to redraw. The fragment then reads those fields back through the getters.
 * clearBannerAds drops only the ad list. Nothing is requested while the fragment is gone.
 */
package com.tortavio.module.board.presenter;

import com.tortavio.api.API;
import com.tortavio.framework.api.model.config.AreaBigConfig;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;
import com.tortavio.models.BannerAd;
import com.tortavio.models.BoardBannerData;
import com.tortavio.module.board.BoardListFragment;
import com.tortavio.module.dsp.DSPManager;
import com.tortavio.presenter.BaseFragmentPresenter;
import com.rx.KTVSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

public class BoardBannerPresenter extends BaseFragmentPresenter<BoardListFragment> {
    /**
     * Set only when the first ad passes its display check, so a later load whose ads fail that
     * check keeps the previous list; only onError or clearBannerAds set it back to null.
     */
    private List<BannerAd> bannerAds;
    /**
     * Replaced on every successful load, even with null, unlike the ad list.
     */
    private BoardBannerData bannerData;

    public BoardBannerPresenter(BoardListFragment fragment) {
        super(fragment);
    }

    public void loadBanners(boolean useDsp, AreaBigConfig bigConfig) {
        final BoardListFragment fragment = getFragment();
        // The fragment's context is needed to size the ad, so no request is made without it.
        if (fragment == null) return;

        // No area config, or a chosen value of 1, skips the board banner request and feeds null
        // into the pairing below instead.
        final boolean noBanner = bigConfig == null || bigConfig.getChosen() == 1;
        Observable dspDataObservable;
        if (useDsp) {
            int leftMargin = 15;
            // The ad width is the screen width minus 15 dp on each side; a 1080 px screen at 3x
            // density gives 1080 - 90 = 990 px.
            int maxWidth = DeviceDisplay.getInstance().getScreenWidth() - KTVUIUtility2.dip2px(fragment.getContext(), leftMargin * 2);
            // The height keeps a 640:100 ratio with integer division, so a width of 990 gives
            // 99000 / 640 = 154 px.
            int maxHeight = maxWidth * 100 / 640;
            // Passes 0 as the onlycache flag, the "banner" source and the computed ad size as the
            // requested width and height.
            Map<String, String> params = DSPManager.getInstance().buildRequestParams(0, "banner", maxWidth, maxHeight);
            dspDataObservable = API.getInstance().getCommonUserApi().getTopBannerWheel("local", params);
        } else {
            // A single null keeps zip able to pair with the banner side, so the ad list simply
            // arrives as null.
            dspDataObservable = Observable.just(null);
        }
        // zip waits for one item from each side before building the pair; a failure on either side
        // goes to onError, which clears both fields.
        addSubscription(Observable.zip(dspDataObservable, noBanner ? Observable.just((BoardBannerData) null) : API.getInstance().getCommonUserApi().getBoardBanner(bigConfig.getAreaWithPrefix(), bigConfig.getArea()),
                new Func2<ArrayList<BannerAd>, BoardBannerData, BannerData>() {
                    @Override
                    public BannerData call(ArrayList<BannerAd> bannerAds, BoardBannerData data) {
                        return new BannerData(bannerAds, data);
                    }
                }).subscribe(new KTVSubscriber<BannerData>() {
            @Override
            public void onNext(BannerData ad) {
                handleBannerData(ad);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                bannerAds = null;
                bannerData = null;
            }

            public void handleBannerData(BannerData data) {
                if (ObjUtil.isNull(data)) return;

                bannerData = data.getBannerData();

                // The whole list is kept or ignored based only on the first ad's isNeedDisplay
                // result for the two keys.
                if (ObjUtil.isNotEmpty(data.getBannerAds()) && data.getBannerAds().get(0).isNeedDisplay("top_banner_id", "ad_banners")) {
                    bannerAds = data.getBannerAds();
                }
                // The fragment redraws only when at least one part is present.
                if (bannerData != null || bannerAds != null) {
                    fragment.updateBanner();
                }
            }
        }));
    }

    public List<BannerAd> getBannerAds() {
        return bannerAds;
    }

    public BoardBannerData getBannerData() {
        return bannerData;
    }

    /**
     * Only the ad list is dropped; the banner data stays until the next load replaces it.
     */
    public void clearBannerAds() {
        this.bannerAds = null;
    }
}
