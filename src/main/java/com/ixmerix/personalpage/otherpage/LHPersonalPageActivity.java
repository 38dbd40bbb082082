/*
 * Shows another user's profile page: it reads either a user object or a user id from the launch
 * extras, puts a card fragment in place, fills the birthday, gender and city texts and drives a
 * follow button. parseIntent must run first, because addCardFragment and loadUserPage both read
 * the user and id it sets. Loading goes through a PersonalPagePresenter fetched from
 * ObjectProvider. The presenter stores the fetched user with setUser, calls bindViews again and
 * updates the card. Statistics then arrive through onStatisticsLoaded, which styles the follow
 * button. A follow click sends the request through FollowRelationHelper and posts a FollowEvent on
 * RxBus.
 */
package com.ixmerix.personalpage.otherpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.event.FollowEvent;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.friends.activity.FollowRelationHelper;
import com.tortavio.im.ContactsManager;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Singer;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.record.shortvideo.prop.livedata.ObjectProvider;
import com.tortavio.utils.statusbar.StatusBarUtils;
import com.ixmerix.R;
import com.ixmerix.account.activity.LHLoginActivity;
import com.ixmerix.personalpage.LHPersonalCardFragment;
import com.rx.KTVSubscriber;
import com.rx.RxBus;

import java.io.Serializable;
import java.util.HashMap;

import rx.functions.Func0;

public class LHPersonalPageActivity extends FragmentActivityParent {
    private String userId;
    private KTVUser user;
    private String source;
    /**
     * clickPlace, clickPosition and clickTag are copied from the extras in parseIntent and passed
     * unchanged to the presenter. clickPosition stays 0 when its extra is absent.
     */
    private String clickPlace;
    private int clickPosition;
    private String clickTag;
    private String sourceTag;

    private Button followButton;
    private TextView birthdayText, genderText, cityText;

    /**
     * Holds the last follow relation, set by updateFollowButton and then replaced by each follow
     * result.
     */
    private int relation;
    /**
     * Stays null until the presenter's full statistics load calls onStatisticsLoaded. The
     * presenter's single-count refreshes later write into this same object.
     */
    private UserStatistics statistics;

    private LHPersonalCardFragment cardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lh_personal_page_activity_layout, false);
        parseIntent();
        // The fragment is added only on a fresh start. After recreation the restored fragment is
        // looked up again so the presenter can keep updating the card.
        if (savedInstanceState == null) {
            addCardFragment();
        } else {
            cardFragment = (LHPersonalCardFragment) getSupportFragmentManager().findFragmentById(R.id.personal_card_fl);
        }
        // bindViews must run before statistics can call updateFollowButton, since that method uses
        // the followButton found here.
        bindViews();
        loadUserPage();
    }

    void bindViews() {
        birthdayText = findViewById(R.id.user_birthday_tv);
        genderText = findViewById(R.id.user_gender_tv);
        cityText = findViewById(R.id.user_city_tv);
        followButton = (Button) findViewById(R.id.user_follow_btn);

        // Opened with only a user id, the texts wait for the loaded user (the presenter calls
        // this again).
        if (user == null) {
            return;
        }
        birthdayText.setText(user.getBirthday());
        // A gender value of 1 picks the first label; any other value shows the second.
        genderText.setText(user.getGender() == 1 ? "男" : "女");
        cityText.setText(user.getLocation());
    }

    private void addCardFragment() {

        // user may still be null here when only an id was passed. The presenter fills the card
        // later through setUser and showUser.
        cardFragment = LHPersonalCardFragment.newInstance(user, userId);
        // replace swaps out whatever fragment the container already holds, rather than stacking a
        // second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.personal_card_fl, cardFragment)
                .commit();

        // Because this sits in addCardFragment, the status bar mode is set only on a fresh start,
        // not after recreation.
        StatusBarUtils.setLightMode(this, false);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A user object wins over a plain id. When both extras are present, as launch puts them,
        // the id extra is ignored and userId is taken from the object.
        if (bundle.containsKey("user")) {
            Serializable serializable = bundle.getSerializable("user");
            if (serializable instanceof KTVUser) {
                this.user = (KTVUser) serializable;
            } else if (serializable instanceof Singer) {
                this.user = new KTVUser((Singer) serializable);
            }
            if (user != null) {
                // Concatenating onto an empty string turns the numeric id into text, so 1024
                // becomes "1024".
                this.userId = "" + user.getUserid();
            }
        } else if (bundle.containsKey("userid")) {
            this.userId = bundle.getString("userid");
            KTVUser currentUser = UserSessionManager.getCurrentUser();
            // When the id belongs to the logged-in user, the session's user object is reused so
            // the page has data before the network load returns.
            if (userId.equals(String.valueOf(currentUser.getUserid()))) {
                user = currentUser;
            }
        }
        // pv
        HashMap<String, String> map = new HashMap<String, String>();
        // This page-view event is sent on every parse that finds extras, whatever the entry path.
        map.put("page_source", "其他");
        DataStats.onEvent(this, "详_个人主页入口", map);

        if (bundle.containsKey("clk_tag")) {
            clickTag = bundle.getString("clk_tag");
        }
        if (bundle.containsKey("extra_clk_place")) {
            clickPlace = bundle.getString("extra_clk_place");
        }
        if (bundle.containsKey("extra_clk_position")) {
            clickPosition = bundle.getInt("extra_clk_position");
        }
    }

    /**
     * item defaults to 0, and getStringExtra returns null for a missing key, so the empty-string
     * defaults survive only when there is no intent. The presenter then fetches the user by
     * userId.
     */
    private void loadUserPage() {

        Intent intent = getIntent();
        int item = 0;
        String keyword = "";
        String followtype = "";

        if (intent != null) {
            item = getIntent().getIntExtra("item", 0);
            keyword = getIntent().getStringExtra("keyword");
            followtype = getIntent().getStringExtra("followtype");
        }
        getPresenter().loadUserProfile(user, userId, source, clickTag, item, keyword, sourceTag, clickPlace, clickPosition, followtype);
    }

    private PersonalPagePresenter getPresenter() {
        // Looks the presenter up in ObjectProvider under "page_presenter", passing a factory that
        // builds one bound to this activity.
        return ObjectProvider.of(this).get("page_presenter", new Func0<PersonalPagePresenter>() {
            @Override
            public PersonalPagePresenter call() {
                return createPresenter();
            }

            public PersonalPagePresenter createPresenter() {
                return new PersonalPagePresenter(LHPersonalPageActivity.this);
            }
        });
    }

    public LHPersonalCardFragment getCardFragment() {
        return cardFragment;
    }


    public UserStatistics getStatistics() {
        return statistics;
    }

    /**
     * Stores the object that later partial refreshes write into. The follow button is refreshed
     * from its relation only once a user is known.
     */
    public void onStatisticsLoaded(UserStatistics statistics) {
        this.statistics = statistics;
        if (user != null) {
            updateFollowButton(user.getUserid(), statistics.getRelation());
        }

    }

    /** The shown user (getUser is the Context's own). */
    public KTVUser getKtvUser() {
        return user;
    }

    public void setUser(KTVUser user) {
        this.user = user;
    }

    /**
     * Relation values 2 and 3 also register the user as followed in ContactsManager. Each call
     * restyles the button and replaces its click handler with one holding this userId and
     * relation.
     */
    public void updateFollowButton(int userId, final int relation) {
        this.relation = relation;

        if (relation == 2 || relation == 3) {
            ContactsManager.getInstance().addFollowedUser(userId);
        }

        FollowRelationHelper.updateFollowButtonStyle(followButton, userId, relation);

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LHPersonalPageActivity.this.onFollowClick(userId, relation);
            }
        });
    }

    private void onFollowClick(final int userId, final int relation) {
        // Without a login, only a login prompt is shown and no request is sent.
        if (!UserSessionManager.isAleadyLogin()) {
            LHLoginActivity.showLoginTip(this);
            return;
        }
        // The follow request delivers the new relation. The result updates the field, the button
        // style and the statistics, then tells other screens through a FollowEvent.
        FollowRelationHelper.follow(this, userId, relation, "clksrc")
                .subscribe(new KTVSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleRelation((Integer) result);
                    }

                    public void handleRelation(Integer result) {
                        super.onNext(result);
                        LHPersonalPageActivity.this.relation = result;
                        FollowRelationHelper.updateFollowButtonStyle(followButton, userId, result);
                        statistics.setRelation(result);
                        DataStats.onEvent("ranklist_newcomer_follow_click");
                        postFollowEvent(userId, LHPersonalPageActivity.this.relation);
                    }
                });

    }

    /**
     * Any RxBus subscriber for FollowEvent receives the user id together with the new relation as
     * its status.
     */
    private void postFollowEvent(int userId, int status) {
        FollowEvent followEvent = new FollowEvent();
        followEvent.setStatus(status);
        followEvent.setUserId(userId);
        RxBus.getInstance().post(followEvent);
    }

    /**
     * Puts both extras. parseIntent then takes the user object and derives the id from it.
     */
    public static void launch(Context context, KTVUser user, String userId) {
        Intent intent = new Intent(context, LHPersonalPageActivity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }
}
