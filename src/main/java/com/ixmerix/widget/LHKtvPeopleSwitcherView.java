/*
 * A two-page ViewSwitcher that rotates through a list of people, showing one from each half of the
 * list per page. setData splits the list into a top half and a bottom half and shows a pair at
 * once. While the view is attached, a 5-second RxJava timer on the main thread calls
 * advanceToNextPair. That method moves a shared cursor, picks one item from each half by modulo,
 * and hands them to bindPair. bindPair fills the hidden page, wires clicks to enter the person's
 * room, and animates the page in. Detaching cancels the timer and nulls it, so the next attach
 * starts a fresh one.
 */
package com.ixmerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.model.KtvFindPeopleModel;
import com.ixmerix.R;
import com.ixmerix.statistics.model.MilkPageReport;
import com.rx.KTVSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LHKtvPeopleSwitcherView extends ViewSwitcher implements   ViewSwitcher.ViewFactory {
    /**
     * Nulled on detach and recreated in onAttachedToWindow, so it is only valid while attached.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private List<KtvFindPeopleModel> allPeople = new ArrayList<>();
    private List<KtvFindPeopleModel> topPeople = new ArrayList<>();//上段
    private List<KtvFindPeopleModel> bottomPeople = new ArrayList<>();//下段
    private Subscription tickSubscription;//定时器订阅
    /**
     * One cursor drives both halves. setData never resets it, so new data carries on from the
     * current count. It is incremented before use, so the first pair shown uses index 1 modulo
     * each half's size.
     */
    private int pairIndex;//主播index


    public LHKtvPeopleSwitcherView(Context context) {
        this(context, null);
    }

    public LHKtvPeopleSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSwitcher();
    }

    private void setupSwitcher() {
        // Registering the factory makes ViewSwitcher build its two child pages through makeView.
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_slide_up_in_500));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bg_slide_up_out_500));
    }


    /**
     * 启动计时器，每5秒换一轮主播
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }

        // The null check keeps a single timer if attach runs again without a detach in between.
        if (tickSubscription == null) {
            // An initial delay of 0 makes the first tick fire right on attach, then every 5 s.
            // observeOn moves the ticks to the main thread so they can touch views.
            tickSubscription = Observable.interval(0l, 5l, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new KTVSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onTimerTick((Long) o);
                        }

                        public void onTimerTick(Long count) {
                            super.onNext(count);
                            advanceToNextPair();
                        }
                    });

        }
        // Adding the tick to the composite lets onDetachedFromWindow cancel it with one clear
        // call.
        subscriptions.add(tickSubscription);
    }

    /**
     * 游标+1，分别对上下两段的容量取模，取出本轮要展示的一对主播
     */
    private void advanceToNextPair() {
        // Each half cycles on its own. Example with 5 people, top = 2 and bottom = 3: a cursor of
        // 1 gives top 1 and bottom 1, 2 gives top 0 and bottom 2, and 3 gives top 1 and bottom 0.
        pairIndex++;
        KtvFindPeopleModel topVm = null;
        KtvFindPeopleModel bottomVm = null;
        // An empty half leaves its model null, and bindPair hides that row.
        if (ObjUtil.isNotEmpty(topPeople)) {
            int index = pairIndex % topPeople.size();
            topVm = topPeople.get(index);
        }
        if (ObjUtil.isNotEmpty(bottomPeople)) {
            int index1 = pairIndex % bottomPeople.size();
            bottomVm = bottomPeople.get(index1);
        }
        bindPair(topVm, bottomVm);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (subscriptions != null) {
            // clear unsubscribes the timer. Nulling tickSubscription lets the null check in
            // onAttachedToWindow start a new one on reattach.
            subscriptions.clear();
            tickSubscription = null;
            subscriptions = null;
        }
    }


    @Override
    public View makeView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false because ViewSwitcher adds the returned view itself.
        return inflater.inflate(R.layout.lh_ktv_find_people_exchange_item_view, this, false);
    }

    public void setData(List<KtvFindPeopleModel> list) {
        if(list==null||list.size()==0){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        topPeople.clear();
        bottomPeople.clear();
        //分配上下段模特
        int total = list.size();
        // A single item goes to the top only, so the bottom row stays hidden. Otherwise the top
        // gets total/2 rounded down, so with 3 items the top holds 1 and the bottom holds 2.
        if (total == 1) {
            topPeople.addAll(list);
        } else {
            topPeople.addAll(list.subList(0, total / 2));
            bottomPeople.addAll(list.subList(total / 2, total));
        }
        // Shows the first pair at once instead of waiting for the next tick.
        advanceToNextPair();
    }

    //把上下两条内容绑定到下一页并切换过去
    private void bindPair(final KtvFindPeopleModel topModel, final KtvFindPeopleModel bottomModel) {
            // getNextView returns the page that is off screen, so content is bound before showNext
            // slides it in.
            View mNext = getNextView();

        //如果存在 设置内容
        final View topLl = mNext.findViewById(R.id.csl_top);
        if(topModel!=null){
                topLl.setVisibility(VISIBLE);
                // The listener captures this pair's model, so a tap enters the room of the person
                // shown on this page when it was bound.
                topLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MilkPageReport.reportClick("娱乐tab", "滚动消息");
                        LiveRoomEntry.enterRoom(getContext(), topModel.getRoomId(), "findpeople");
                        DataStats.onEvent("ent_findpeople_click");
                    }
                });

                ImageView headPhoto = (ImageView) mNext.findViewById(R.id.head_photo_top);
                ImageManager.loadImage(getContext(), topModel.getUser().getHeadPhoto(), headPhoto
                        , ImageManager.ImageType.TINY, com.ixmerix.R.drawable.default_avatar);
                ImageView genderImg = (ImageView) mNext.findViewById(R.id.gender_img_top);
                // Gender 1 shows the male icon; any other value shows the female icon.
                genderImg.setImageResource(topModel.getUser().getGender() == 1 ?  R.drawable.ktv_room_male_icon : R.drawable.ktv_room_female_icon);
                TextView textView = (TextView) mNext.findViewById(R.id.content_top);
                textView.setText(topModel.getMsg());
            }else{
                topLl.setVisibility(GONE);
            }




        //如果存在 设置内容
        final View bottomLl = mNext.findViewById(R.id.csl_bottom);
        if(bottomModel!=null){
            bottomLl.setVisibility(VISIBLE);
            bottomLl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MilkPageReport.reportClick("娱乐tab","滚动消息");
                    LiveRoomEntry.enterRoom(getContext(), bottomModel.getRoomId(),"findpeople");
                    DataStats.onEvent("ent_findpeople_click");
                }
            });

            ImageView headPhoto = (ImageView) mNext.findViewById(R.id.head_photo_bottom);
            ImageManager.loadImage(getContext(), bottomModel.getUser().getHeadPhoto(), headPhoto
                    , ImageManager.ImageType.TINY, com.ixmerix.R.drawable.default_avatar);
            ImageView genderImg = (ImageView) mNext.findViewById(R.id.gender_img_bottom);
            genderImg.setImageResource(bottomModel.getUser().getGender() == 1 ?  R.drawable.ktv_room_male_icon : R.drawable.ktv_room_female_icon);
            TextView textView = (TextView) mNext.findViewById(R.id.content_bottom);
            textView.setText(bottomModel.getMsg());
        }else{
            bottomLl.setVisibility(GONE);
        }

        // Swaps pages using the slide-up animations set in setupSwitcher.
        showNext();
    }
}
