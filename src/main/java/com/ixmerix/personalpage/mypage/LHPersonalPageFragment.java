/*
 * Shows the logged-in user's own page: a personal card child fragment at the top plus rows for
 * wallet, visit history, guarded rooms, mall and settings. When a session exists, creation
 * captures the session user, places the card, asks MyPagePresenter to load the user and the gold
 * coin count, and registers a receiver for user-info broadcasts. The presenter calls back into
 * setCurrentUser, setStatistics and showCoinCount and drives the card through getCardFragment. Row
 * taps open the matching screen and send click stats, and the receiver is removed when the view is
 * destroyed.
 */
package com.ixmerix.personalpage.mypage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.module.ktv.square.component.recently.fragment.LiveRoomGuardListFragment;
import com.tortavio.module.ktv.square.component.recently.fragment.LiveRoomHistoryFragment;
import com.tortavio.module.me.mycoins.MyCoinsActivity;
import com.tortavio.record.shortvideo.prop.livedata.ObjectProvider;
import com.tortavio.widget.InfoLayout;
import com.ixmerix.R;
import com.ixmerix.account.activity.LHLoginActivity;
import com.ixmerix.personalpage.LHPersonalCardFragment;
import com.ixmerix.settings.LhSettingsFragment;
import com.ixmerix.statistics.model.MilkPageReport;

import rx.functions.Func0;

public class LHPersonalPageFragment extends BaseRxFragment implements View.OnClickListener {

    /**
     * These source fields are not assigned here, so loadUserPage gets null for the strings and 0
     * for position.
     */
    private String sourceSection;
    private String sourceTag;
    private int position;
    private String clickPlace;
    private String userId;
    private String reChannel;
    /**
     * The presenter reads this field directly when it shows a full statistics load on the card,
     * and it replaces it through setStatistics.
     */
    public UserStatistics statistics;
    private final String recentActivityUrl = "https://portal.example/njwap/baofang/recentActivity/index/main?slide=0&wScratch=1";

    private KTVUser currentUser;
    /**
     * The field is non-null only while the receiver is registered, and the register and unregister
     * steps both check it.
     */
    private PersonalInfoReceiver receiver;

    private LHPersonalCardFragment cardFragment;

    /**
     * The rows are found in initView and share this fragment as their click listener, which
     * dispatches on view id.
     */
    private InfoLayout walletView;
    private InfoLayout historyView;
    private InfoLayout guideView;
    private InfoLayout marketView;
    private InfoLayout settingView;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lh_fragment_personal_page_layout, container, false);

        return view;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // The session user must be present here, since its id is read without a check and is the
        // id the card and presenter load. Without one the page stays empty (see setUserVisibleHint).
        if (!UserSessionManager.isAleadyLogin()) {
            return;
        }
        currentUser = UserSessionManager.getCurrentUser();
        userId = UserSessionManager.getCurrentUser().getUserId();
        setupCardFragment();
        loadPageData();
        // Registration runs after setupCardFragment, so the receiver can rely on the card fragment
        // being set.
        registerReceiver();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        walletView = (InfoLayout) view.findViewById(R.id.wallet_view);
        historyView = (InfoLayout) view.findViewById(R.id.history_view);
        guideView = (InfoLayout) view.findViewById(R.id.guide_view);
        marketView = (InfoLayout) view.findViewById(R.id.market_view);
        settingView = (InfoLayout) view.findViewById(R.id.setting_view);
        walletView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        guideView.setOnClickListener(this);
        marketView.setOnClickListener(this);
        settingView.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The page needs a session: a logged-out user who opens the tab is sent to login.
        if (isVisibleToUser && getActivity() != null && !UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.startLogin(getActivity(), -1);
        }
    }

    private void setupCardFragment() {
        // The card receives the session user and id captured in onFragmentCreated. The presenter
        // later refreshes it through setUser and showUser.
        cardFragment = LHPersonalCardFragment.newInstance(currentUser, userId);
        // The card sits inside this fragment's view, so this fragment's child manager holds it.
        if (getChildFragmentManager() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.personal_card_fl, cardFragment).commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page show is reported on every resume, not only on first creation.
        MilkPageReport.reportShow("我的tab");
    }

    private void loadPageData() {
        // When there are no arguments, empty strings and item 0 are sent. When the keys are
        // missing from a present Bundle, getString yields null instead.
        Bundle bundle = getArguments();
        String keyword = "";
        String followtype = "";
        int item = 0;
        if (bundle != null) {
            item = getArguments().getInt("item", 0);
            keyword = getArguments().getString("keyword");
            followtype = getArguments().getString("followtype");
        }
        // The "item" argument fills the presenter's position parameter, and the position field
        // fills scrollPosition.
        getPresenter().loadUserPage(currentUser, userId, sourceSection, sourceTag, item, keyword, reChannel, clickPlace, position, followtype);
        // The count comes back through showCoinCount.
        getPresenter().loadGoldCoin();
    }

    @Override
    public void onClick(View view) {
        // Each case that needs a Bundle creates its own, so no values carry over between rows.
        Bundle bundle = null;
        switch (view.getId()) {
            case R.id.wallet_view :
                MyCoinsActivity.start(getContext(), "个人主页");
                DataStats.onEvent("wo_wallet_click");
                MilkPageReport.reportClick("我的tab", "钱包");
            break;
            case R.id.history_view :
                bundle = new Bundle();
                bundle.putBoolean("SHOW_TITLE_BAR", true);
                bundle.putString("title_bar_title", "历史访问");
                CommonFragmentActivity.launch(getContext(), LiveRoomHistoryFragment.class.getName(), bundle);
                DataStats.onEvent("wo_history_click");
                MilkPageReport.reportClick("我的tab", "历史访问");
            break;
            case R.id.guide_view :
                bundle = new Bundle();
                bundle.putBoolean("SHOW_TITLE_BAR", true);
                bundle.putString("title_bar_title", "守护房间");
                MilkPageReport.reportClick("我的tab", "守护房间");
                CommonFragmentActivity.launch(getContext(), LiveRoomGuardListFragment.class.getName(), bundle);
                DataStats.onEvent("wo_defendroom_click");
            break;
            case R.id.market_view :
            {
                MilkPageReport.reportClick("我的tab", "商城");
                // The URL is built from the session user's id and token, read without a null
                // check, so a session must exist when the mall row is tapped.
                String url = "https://mall.example/coco/mall/index.html?curuserid=" + UserSessionManager.getCurrentUser().getUserid() + "&token=" + UserSessionManager.getCurrentUser().getToken();
                SmallBrowserFragment.showActivity(getContext(), url);
                DataStats.onEvent("wo_mall_click");
            }
                break;
            case R.id.setting_view :
                MilkPageReport.reportClick("我的tab", "设置");
                CommonFragmentActivity.launch(getContext(),LhSettingsFragment.class.getName());
                DataStats.onEvent("wo_set_click");

            break;
            default:
                break;
        }
    }

    public KTVUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(KTVUser currentUser) {
        this.currentUser = currentUser;
    }

    public LHPersonalCardFragment getCardFragment() {
        return cardFragment;
    }

    public UserStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(UserStatistics statistics) {
        this.statistics = statistics;
    }

    private MyPagePresenter getPresenter() {
        // Each call asks ObjectProvider for the presenter stored under "page_presenter" for this
        // fragment, passing a factory that builds one bound to this fragment.
        return ObjectProvider.of(this).get("page_presenter", new Func0<MyPagePresenter>() {
            @Override
            public MyPagePresenter call() {
                return createPresenter();
            }

            private MyPagePresenter createPresenter() {
                return new MyPagePresenter(LHPersonalPageFragment.this);
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Both actions are listened for, but onReceive acts only on the upload action.
        filter.addAction("com.tortavio.broadcastupload_userinfo");
        filter.addAction("com.tortavio.broadcastrefresh_userinfo");

        if (receiver == null) {
            receiver = new PersonalInfoReceiver();
            // The null check keeps repeated calls from registering a second receiver.
            BroadcastEventBus.register(receiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            BroadcastEventBus.unregister(receiver);
            // Clearing the field lets a later registerReceiver create and register a fresh
            // receiver.
            receiver = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver goes with the view even though registration happens in onFragmentCreated.
        unregisterReceiver();
    }

    public class PersonalInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with a blank action is ignored.
            if (StringUtil.isBlank(action)) return;

            switch (action) {
                case "com.tortavio.broadcastupload_userinfo":
                    // The card is redrawn from the session user, which the presenter updates when
                    // it loads this user's own info. The refresh action has no case and falls
                    // through without effect.
                    getCardFragment().showUser(UserSessionManager.getCurrentUser());
                    break;
            }
        }
    }

    public void showCoinCount(Integer count) {
        // A null count becomes the text "null", because String.valueOf takes the Object overload.
        // The digits get a thousands separator, and the result is shown with the 金币 suffix.
        String s = StringUtil.addThousandsSeparator(String.valueOf(count));
        walletView.setRightText(String.format("%s金币", s));
    }
}
