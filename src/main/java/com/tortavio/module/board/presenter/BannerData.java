package com.tortavio.module.board.presenter;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.BannerAd;
import com.tortavio.models.BoardBannerData;
import java.util.List;

/**
 * The top banner ads and the board banner card shown together on the board.
 */
public class BannerData {
    @SerializedName("bannerads")
    private List<BannerAd> bannerAds;
    @SerializedName("bannerdata")
    private BoardBannerData bannerData;

    public BannerData(List<BannerAd> bannerAds, BoardBannerData bannerData) {
        this.bannerAds = bannerAds;
        this.bannerData = bannerData;
    }

    public List<BannerAd> getBannerAds() {
        return bannerAds;
    }

    public BoardBannerData getBannerData() {
        return bannerData;
    }
}
