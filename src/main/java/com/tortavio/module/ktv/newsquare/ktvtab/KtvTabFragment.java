/*
 * Builds the KTV square tab: channel bar, banners, the user's own room, a find-people strip, two
 * header texts and the room list of the chosen channel. Without a login session it shows only a
 * login prompt and never creates a presenter. Otherwise KtvTabPresenter loads the index sections
 * and calls the show methods back. currentChannelId is the shared state: switchChannel sets it,
 * markChannel highlights the matching bar entry, and showRooms drops lists for any other channel.
 * A channel id from the arguments is applied before the index loads; otherwise the first channel
 * that arrives is chosen.
 */
package com.tortavio.module.ktv.newsquare.ktvtab;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerix.R;
import com.ixmerix.widget.LHKtvPeopleSwitcherView;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.lifecycle.BaseRxFragment;
import com.tortavio.models.Channel;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.model.MyLiveRoom;
import com.tortavio.module.ktv.newsquare.model.KtvTabChannelModel;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.component.sort.KTVLiveHeaderBarInfo;
import com.tortavio.module.ktv.square.model.KtvFindPeopleModel;
import com.tortavio.module.ktv.square.model.LiveBanner;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.List;

/**
 * KTV 广场 tab：频道栏、Banner、我的房间、找人和当前频道的房间列表。The channel to show first
 * may come in the argument "argument_channel_id"; switchChannel changes it later.
 */
public class KtvTabFragment extends BaseRxFragment implements KtvTabContact.IView {

    /**
     * Bundle key for the tag id, as a string, of the channel to show first.
     */
    public static final String ARGUMENT_CHANNEL_ID = "argument_channel_id";

    private KtvTabPresenter presenter;
    /**
     * Compared as a string with each channel view's tag and with the channel id that each room
     * reply carries.
     */
    private String currentChannelId;

    /**
     * Shared by the login prompt and the activity tip; both write to this view.
     */
    private TextView headerView;
    private TextView headerBarView;
    private LinearLayout channelBar;
    private LinearLayout bannerLayout;
    private TextView myRoomView;
    private LHKtvPeopleSwitcherView findPeopleLayout;
    private LinearLayout roomList;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ktv_tab_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headerView = (TextView) view.findViewById(R.id.ktv_header);
        headerBarView = (TextView) view.findViewById(R.id.ktv_header_bar);
        channelBar = (LinearLayout) view.findViewById(R.id.ktv_channel_bar);
        bannerLayout = (LinearLayout) view.findViewById(R.id.ktv_banner_layout);
        myRoomView = (TextView) view.findViewById(R.id.ktv_my_room);
        findPeopleLayout = (LHKtvPeopleSwitcherView) view.findViewById(R.id.ktv_find_people_layout);
        roomList = (LinearLayout) view.findViewById(R.id.ktv_room_list);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // Every index call sends the session's token: without a session the tab asks to log in.
        if (!UserSessionManager.isAleadyLogin()) {
            // The header is reused for the prompt; no presenter is made in this branch, so no
            // activity tip can overwrite it.
            headerView.setText(R.string.ktv_login_first);
            headerView.setVisibility(View.VISIBLE);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login screen is opened by class name inside this app's package.
                    startActivity(new Intent().setClassName(getContext(), "com.ixmerix.account.activity.LHLoginActivity"));
                }
            });
            // Returning here leaves presenter null, so later switchChannel calls only store the
            // id.
            return;
        }
        presenter = new KtvTabPresenter(this);
        presenter.setSubscriptions(mSubscriptions);
        // The channel bar is still empty at this point, so switchChannel marks nothing but loads
        // that channel's rooms at once. Because currentChannelId is then set, showTabChannel later
        // does not pick the first channel.
        if (getArguments() != null && getArguments().getString(ARGUMENT_CHANNEL_ID) != null) {
            switchChannel(getArguments().getString(ARGUMENT_CHANNEL_ID));
        }
        presenter.loadIndex();
    }

    /**
     * @return the channel whose rooms are shown, or null before one is chosen
     */
    public String getCurrentChannelId() {
        return currentChannelId;
    }

    /**
     * Shows the rooms of the channel with this tag id and marks it in the channel bar. Before the
     * view exists only the choice is kept; onFragmentCreated loads it.
     */
    public void switchChannel(String channelId) {
        currentChannelId = channelId;
        // With no presenter, only the id is kept. It is used once channels arrive, for marking and
        // to skip the first-channel default.
        if (presenter == null) {
            return;
        }
        // Every channel view is marked again, so only the one whose tag equals the new id ends up
        // selected.
        for (int i = 0; i < channelBar.getChildCount(); i++) {
            markChannel(channelBar.getChildAt(i));
        }
        // Quick switches can leave several requests open. For example, after switching to "3" and
        // then "5", a late reply for "3" is dropped in showRooms.
        presenter.loadRooms(channelId);
    }

    private void markChannel(View channelView) {
        // Tags are set in showTabChannel as String.valueOf of the tag id, so this string
        // comparison matches ids given as strings.
        boolean selected = channelView.getTag().equals(currentChannelId);
        channelView.setSelected(selected);
        ((TextView) channelView).setTextColor(ContextCompat.getColor(getContext(),
                selected ? R.color.ktv_channel_selected : R.color.ktv_channel_normal));
    }

    /**
     * Called back by the presenter with the rooms of a channel; rooms of a channel left meanwhile
     * are dropped.
     */
    public void showRooms(String channelId, List<LiveRoomInfo> rooms) {
        // channelId is the one the request was made for, not the current channel, so lists for a
        // channel the user has left are ignored.
        if (!isAlive() || !channelId.equals(currentChannelId)) {
            return;
        }
        // Each reply replaces the whole list; an empty or null list becomes a single no-room row.
        roomList.removeAllViews();
        if (rooms == null || rooms.isEmpty()) {
            roomList.addView(textView(getString(R.string.ktv_no_room)));
            return;
        }
        for (final LiveRoomInfo room : rooms) {
            TextView view = textView(getString(R.string.ktv_room_item, room.getRoomId()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens with source "ktvtab" and event "ktvtab_room_click"; the my-room view
                    // uses the same source with its own event.
                    LiveRoomEntry.enterRoom(getActivity(), room, "ktvtab", false, "ktvtab_room_click");
                }
            });
            roomList.addView(view);
        }
    }

    @Override
    public void showFindPeople(List<KtvFindPeopleModel> people) {
        // The rolling strip shows the people two at a time.
        findPeopleLayout.setData(people);
    }

    @Override
    public void showMyLiveRoom(MyLiveRoom myLiveRoom) {
        // Only the KTV room counts. A reply with only a mix-mic room, or a null reply, hides the
        // view.
        boolean hasRoom = myLiveRoom != null && myLiveRoom.getLiveRoom() != null;
        myRoomView.setVisibility(hasRoom ? View.VISIBLE : View.GONE);
        if (hasRoom) {
            final LiveRoomInfo room = myLiveRoom.getLiveRoom();
            myRoomView.setText(getString(R.string.ktv_my_room, room.getRoomId()));
            myRoomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveRoomEntry.enterRoom(getActivity(), room, "ktvtab", false, "ktvtab_myroom_click");
                }
            });
        }
    }

    @Override
    public void showBanners(List<LiveBanner> banners) {
        // Banners are rebuilt from scratch on each answer, so repeated loads do not pile up rows.
        bannerLayout.removeAllViews();
        for (final LiveBanner banner : banners) {
            TextView view = textView(banner.getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    banner.open(getActivity());
                }
            });
            bannerLayout.addView(view);
        }
    }

    @Override
    public void showTabChannel(KtvTabChannelModel channels, int animListItemPosition) {
        // Old channel views are cleared first; a null channel list leaves the bar empty and picks
        // no channel.
        channelBar.removeAllViews();
        if (channels.getChannels() == null) {
            return;
        }
        for (Channel channel : channels.getChannels()) {
            // The numeric tag id becomes a string so it matches the ids passed in arguments and
            // through switchChannel.
            final String channelId = String.valueOf(channel.getTagId());
            TextView view = textView(channel.getName());
            view.setTag(channelId);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchChannel(channelId);
                }
            });
            channelBar.addView(view);
            // Marked right after it is added, so a channel already chosen, for example from the
            // arguments, shows as selected.
            markChannel(view);
        }
        // With no channel chosen yet the first one is shown.
        if (currentChannelId == null && !channels.getChannels().isEmpty()) {
            // Goes through switchChannel, which marks the first view and loads its rooms. An empty
            // channel list leaves no channel chosen.
            switchChannel(String.valueOf(channels.getChannels().get(0).getTagId()));
        }
    }

    @Override
    public void showActivityInfo(KTVLiveHeaderBarInfo.ActivityInfo activityInfo) {
        // An answer without a title (no activity) leaves the header hidden.
        headerView.setText(getString(R.string.ktv_header, activityInfo.getTitle()));
        headerView.setVisibility(TextUtils.isEmpty(activityInfo.getTitle()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showHeaderBarInfo(KTVLiveHeaderBarInfo headerBarInfo) {
        headerBarView.setText(headerBarInfo.getTitle());
        // Same rule as the activity tip: an empty title hides the bar.
        headerBarView.setVisibility(TextUtils.isEmpty(headerBarInfo.getTitle()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        SnackbarMaker.showMessage(message);
    }

    private TextView textView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // setPadding takes raw pixels, so these values do not scale with screen density.
        view.setPadding(16, 12, 16, 12);
        return view;
    }
}
