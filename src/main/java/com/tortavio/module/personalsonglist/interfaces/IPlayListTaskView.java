/*
 * Groups the view-side callback interfaces of the personal playlist feature. The detail view
 * receives results and errors from PersonalPlayListDetailPresenter. The data observer and
 * completion callbacks are dispatched through PlayListTaskViewManager. The other views cover
 * editing, tags, menu actions and list paging.
 */
package com.tortavio.module.personalsonglist.interfaces;

import com.tortavio.module.personalsonglist.model.PersonalPlayListModel;

/**
 * 个人歌单相关View接口
 */

public interface IPlayListTaskView {

    interface IPlayListDetailView{

        //加载歌单详情
        void onDetailLoaded(PersonalPlayListModel model);
        //歌单收藏
        void onFavResult(Boolean result);
        /**
         * Called instead of onDetailLoaded when the detail request fails.
         */
        void onDetailError(Throwable e);
        //歌单取消收藏
        void onUnfavResult(Boolean result);
        /**
         * Favorite and unfavorite each end with exactly one of their error or completed callbacks,
         * because an Rx stream terminates only once.
         */
        void onFavError(Throwable e);
        void onUnfavError(Throwable e);
        void onFavCompleted();
        void onUnfavCompleted();
    }

    interface IPlayListEditView{
        //加载歌单
        void onSongListLoaded(PersonalPlayListModel model);
        //歌单保存
        void onSaveResult(Boolean result);
        void onSaveError(Throwable e);
        void onLoadError(Throwable e);
        //进入编辑界面
        void onEditStart();
        //退出编辑界面
        void onEditEnd();
    }

    interface IPlayListTagView{
        //显示所有标签
        void onTagsShow();
        //隐藏所有标签
        void onTagsHide();
    }

    interface IPlayListDataObserver {
        /**
         * PlayListTaskViewManager.notifyDataChanged passes a list position as the argument.
         */
        void onDataChanged(int i);
    }

    interface IPlayListMoreAction{
        //歌单编辑
        void onEdit();
        //歌单删除
        void onDelete();
        //分享歌单
        void onShare();
        //添加歌曲
        void onAddSongs();
    }

    interface IPlayListTableView{
        //刷新完成
        void onRefreshComplete(boolean isRefresh, Throwable e);
        //加载更多完成
        void onLoadMoreComplete(boolean isRefresh, Throwable e);
    }

    /**
     * Registered in a list, so several listeners can each be told when a data operation ends.
     */
    interface IPlayListCompleteCall{
        //数据操作结束
        void onComplete();
    }
}
