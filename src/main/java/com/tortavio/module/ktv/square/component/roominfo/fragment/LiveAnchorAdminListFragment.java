/*
 * Lists the holders of one room role (signed anchors, admins, vice owners or hosts), chosen by the
 * INTENT_TYPE argument. The type sets the title, empty text and API method, and the static launch
 * methods build the arguments for each role. While the fragment is started it listens for role
 * changes and reloads from the first page when the changed role is the one shown.
 */
package com.tortavio.module.ktv.square.component.roominfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.api.API;
import com.tortavio.fragment.BaseListFragment;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.list.sectionlist.HolderView;
import com.tortavio.module.ktv.square.controller.LiveRoomController;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.module.ktv.square.model.LiveSinger;
import com.tortavio.module.ktv.square.view.LiveRoomAudienceView;
import com.tortavio.widget.tab.ActionItem;

import java.util.List;

/**
 * 房间信息-职位显示列表
 *
 */

public class LiveAnchorAdminListFragment extends BaseListFragment<LiveSinger>
        implements AdapterView.OnItemClickListener, LiveRoomController.IRoomListener {
    /**
     * Role shown: 1 signed anchors, 2 admins, 3 vice owners, 4 hosts; stays 1 when no type is
     * given.
     */
    private int type = 1;
    private LiveRoomInfo roomInfo;
    private String roomId;
    private String filterKey = null;
    private String emptyMessage = null;
    private String apiMethod = null;

    @Override
    public HolderView.Creator getHolderViewCreator() {
        return LiveRoomAudienceView.CREATOR;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        // The order matters: the arguments supply roomId and type, the type then sets apiMethod,
        // and only after that can data be requested.
        readArguments();
        configureType();
        requestData();
    }

    @Override
    public void onStart() {
        // The room listener is active only between onStart and onStop, so changes made while
        // stopped do not reload the list.
        super.onStart();
        LiveRoomController.getInstance().addRoomListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LiveRoomController.getInstance().removeRoomListener(this);
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // Without INTENT_TYPE, the type stays 1 and roomId stays null.
        if (bundle != null && bundle.containsKey("INTENT_TYPE")) {
            type = bundle.getInt("INTENT_TYPE");
            roomInfo = (LiveRoomInfo) bundle.getSerializable("roominfo");
            if (roomInfo != null) {
                roomId = roomInfo.getRoomId();
                // The adapter gets the full arguments only when room info is present.
                getDataAdapter().setExtras(getArguments());
            }
        }
    }

    private void configureType() {
        switch (type) {
            case 1:
                getTitleBar().setTitle((CharSequence) "签约主播", (ActionItem) null);
                emptyMessage = "该房间目前还没有签约任何主播";
                apiMethod = "room.role.getroomsigninganchors";
                break;
            case 2:
                getTitleBar().setTitle((CharSequence) "管理员", (ActionItem) null);
                emptyMessage = "该房间目前还没有管理员";
                apiMethod = "room.role.getroomadmins";
                break;
            case 3:
                getTitleBar().setTitle((CharSequence) "副房主", (ActionItem) null);
                emptyMessage = "该房间目前还没有签约副房主";
                apiMethod = "room.role.getroomviceowners";
                break;
            case 4:
                getTitleBar().setTitle((CharSequence) "主持人", (ActionItem) null);
                emptyMessage = "该房间目前还没有主持人";
                apiMethod = "room.role.getroommcs";
                break;
            // Any other type leaves the title unchanged and apiMethod and emptyMessage null.
            default:
                break;
        }
    }

    @Override
    public String getEmptyText() {
        return emptyMessage;
    }

    @Override
    public void requestData() {
        // start and pageSize come from the base list fragment; results go to its apiCallback.
        API.getInstance().getLiveApi()
                .getRoomAudienceList(this, apiMethod, roomId, start, pageSize, apiCallback);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Opens the list for role 3 (vice owners); with null room info nothing is launched.
     */
    public static void launchViceOwners(Context context, LiveRoomInfo roomInfo, boolean intentFrom) {
        if (ObjUtil.isNull(roomInfo)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_TYPE", 3);
        bundle.putSerializable("roominfo", roomInfo);
        // intent_from is passed along but not read in this fragment.
        bundle.putBoolean("intent_from", intentFrom);
        CommonFragmentActivity.launch(context, LiveAnchorAdminListFragment.class.getName(), bundle);
    }

    /**
     * Opens the list for role 2 (admins); returns early on null room info.
     */
    public static void launchAdmins(Context context, LiveRoomInfo roomInfo, boolean intentFrom) {
        if (ObjUtil.isNull(roomInfo)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_TYPE", 2);
        bundle.putSerializable("roominfo", roomInfo);
        bundle.putBoolean("intent_from", intentFrom);
        CommonFragmentActivity.launch(context, LiveAnchorAdminListFragment.class.getName(), bundle);
    }

    /**
     * Opens the list for role 1 (signed anchors); returns early on null room info.
     */
    public static void launchSigningAnchors(Context context, LiveRoomInfo roomInfo, boolean intentFrom) {
        if (ObjUtil.isNull(roomInfo)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_TYPE", 1);
        bundle.putSerializable("roominfo", roomInfo);
        bundle.putBoolean("intent_from", intentFrom);
        CommonFragmentActivity.launch(context, LiveAnchorAdminListFragment.class.getName(), bundle);
    }

    @Override
    public void onSigningAnchorsChanged(List<String> uids) {
        // The changed ids are not used; this reloads only when the list shows signed anchors.
        reloadForType(1);
    }

    @Override
    public void onViceOwnersChanged(List<String> uids) {
        reloadForType(3);
    }

    @Override
    public void onAdminsChanged(List<String> uids) {
        reloadForType(2);
    }

    /**
     * Resets paging to the first page and requests again, but only when type1 is the role shown
     * here.
     */
    private void reloadForType(int type1) {
        if (type == type1) {
            start = 0;
            requestData();
        }
    }
}
