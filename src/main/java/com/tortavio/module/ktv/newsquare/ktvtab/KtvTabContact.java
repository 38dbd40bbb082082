/*
 * Declares the contract between the KTV tab screen and its presenter.
 */
package com.tortavio.module.ktv.newsquare.ktvtab;

import com.tortavio.module.ktv.liveroom.model.MyLiveRoom;
import com.tortavio.module.ktv.newsquare.model.KtvTabChannelModel;
import com.tortavio.module.ktv.square.component.sort.KTVLiveHeaderBarInfo;
import com.tortavio.module.ktv.square.model.KtvFindPeopleModel;
import com.tortavio.module.ktv.square.model.LiveBanner;

import java.util.List;

/**
 * Groups the interfaces for the KTV tab screen; only the view side is declared.
 */
public interface KtvTabContact {
    /**
     * Methods the presenter calls to push loaded data and messages to the screen.
     */
    interface IView {

        /**
         * Shows the list of people to find.
         */
        void showFindPeople(List<KtvFindPeopleModel> ktvFindPeopleModels);

        /**
         * 设置当前直播间的信息
         *
         * @param myLiveRoom
         */
        void showMyLiveRoom(MyLiveRoom myLiveRoom);

        /**
         * 更新Banner数据
         *
         * @param banners
         */
        void showBanners(List<LiveBanner> banners);

        /**
         * 更新频道数据
         *
         * @param channels
         * @param animListItemPosition
         */
        void showTabChannel(KtvTabChannelModel channels, int animListItemPosition);

        /**
         * 设置活动信息
         *
         * @param activityInfo
         */
        void showActivityInfo(KTVLiveHeaderBarInfo.ActivityInfo activityInfo);

        /**
         * 头部栏信息
         *
         * @param headerBarInfo
         */
        void showHeaderBarInfo(KTVLiveHeaderBarInfo headerBarInfo);

        /**
         * 提示消息
         *
         * @param message
         */
        void showMessage(String message);
    }
}
