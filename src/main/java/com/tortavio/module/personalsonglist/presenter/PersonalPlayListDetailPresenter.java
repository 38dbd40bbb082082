/*
 * Presenter for the playlist detail screen. It loads the detail and adds or removes the playlist
 * from favorites, and it reports each outcome to an IPlayListDetailView. Every request binds to
 * the lifecycle provider, which setLifecycleProvider must supply before any request method is
 * called. Favorite and unfavorite results are delivered on the Android main thread.
 */
package com.tortavio.module.personalsonglist.presenter;

import android.support.annotation.NonNull;

import com.tortavio.api.API;
import com.tortavio.common.archi.IRxPresenter;
import com.tortavio.controller.FavPlayListController;
import com.tortavio.lifecycle.RxLifecycleProvider;
import com.tortavio.module.personalsonglist.interfaces.IPlayListTaskView;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;
import com.tortavio.module.personalsonglist.model.PersonalPlayListModel;
import com.rx.KTVSubscriber;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 个人歌单详情的Presenter，兼顾了数据获取与处理
 */

public class PersonalPlayListDetailPresenter implements IRxPresenter{

    /**
     * Dereferenced by every request through getLifecycleProvider, so it must be set first.
     */
    private RxLifecycleProvider lifecycleProvider;
    private final IPlayListTaskView.IPlayListDetailView view;

    public PersonalPlayListDetailPresenter(IPlayListTaskView.IPlayListDetailView view){
        this.view=view;
    }

    /**
     * 获取歌单详情页数据
     * 用户id,type,songlistid
     */
    public void fetchDetail(String userId,final String type, final int songlistId, String opusVersin) {
        // The numeric id is sent as a string; the user id and type are passed through unchanged.
        API.getInstance().getBoardApi().observePlaylistDetail(String.valueOf(songlistId),userId,0,type)
                .compose(getLifecycleProvider().bindLifecycle())
                .compose(getLifecycleProvider().bindResourceEvent())
                .subscribe(new KTVSubscriber<PersonalPlayListModel>() {
                    @Override
                    public void onNext(PersonalPlayListModel personalPlayListModel) {
                        // Delegates to the named helper below, which forwards the model to the
                        // view.
                        onDetailLoaded(personalPlayListModel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // KTVSubscriber's own error handling runs before the view hears of the
                        // failure.
                        super.onError(e);
                        view.onDetailError(e);
                    }

                    public void onDetailLoaded(PersonalPlayListModel model){
                        view.onDetailLoaded(model);
                    }
                });
    }

    /**
     * 收藏歌单
     */
    public void favorite(PersonalPlayListInfo info) {
        FavPlayListController.getInstance().addFavPlayList(info)
                .compose(getLifecycleProvider().bindLifecycle())
                .compose(getLifecycleProvider().bindResourceEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        // Runs only after a stream that did not fail; on failure onError runs
                        // instead.
                        view.onFavCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onFavError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Each emitted value is cast to Boolean before it reaches the view.
                        onFavResult((Boolean)o);
                    }

                    public void onFavResult(Boolean result){
                        view.onFavResult(result);
                    }
                });
    }

    /**
     * 取消收藏歌单
     */
    public void unfavorite(PersonalPlayListInfo info) {
        FavPlayListController.getInstance().removeFavPlayList(info)
                .compose(getLifecycleProvider().bindLifecycle())
                .compose(getLifecycleProvider().bindResourceEvent())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                        view.onUnfavCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onUnfavError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Uses the same Boolean cast as favorite.
                        onUnfavResult((Boolean)o);
                    }

                    public void onUnfavResult(Boolean result){
                        view.onUnfavResult(result);
                    }
                });
    }

    @Override
    public <E> void setLifecycleProvider(@NonNull RxLifecycleProvider<E> lifecycleProvider) {
        // Stores the provider that every later request uses for binding.
        this.lifecycleProvider = lifecycleProvider;
    }

    @NonNull
    protected <E> RxLifecycleProvider<E> getLifecycleProvider(){
        // Returns the stored provider with its type parameter unchecked, and returns null if none
        // was set.
        return lifecycleProvider;
    }
}
