/*
 * Lets the signed-in user view and edit a profile of avatar, nickname, gender, birthday and
 * location rows, each an InfoLayout whose taps reach the single onClick and go to that row's
 * editor. Nickname and birthday open ChgUserinfoActivity. Gender and location go straight to the
 * user API through updateUserInfo. The avatar comes from the camera or the gallery, passes through
 * cropping in onActivityResult and ends in uploadAvatar. Rows are filled by bindUserInfo from
 * either the session user in UserSessionManager or a server response, and the session user is
 * updated after gender, location and avatar changes succeed. A broadcast receiver registered in
 * onCreate and removed in onDestroy lets outside events redraw or refetch the rows.
 */
package com.ixmerix.personalpage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserSessionManager;
import com.tortavio.mychangba.activity.ChgUserinfoActivity;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.MMAlert;
import com.tortavio.utils.PictureActivityUtil;
import com.tortavio.utils.SDCardSizeUtil;
import com.tortavio.widget.ActionSheet;
import com.tortavio.widget.InfoLayout;
import com.tortavio.widget.LocationWheelView;
import com.tortavio.widget.WheelDialog;
import com.ixmerix.R;
import com.rx.KTVSubscriber;

import java.io.File;
import java.util.HashMap;

import rx.Subscription;

/**
 * Implements View.OnClickListener itself, so initViews can attach this one object to all five rows
 * and onClick tells them apart by view id.
 */
public class LHUserInfoActivity extends FragmentActivityParent implements View.OnClickListener{
    /**
     * 头像
     */
    public InfoLayout avatarLayout;
    /**性别**/
    public InfoLayout genderLayout;
    /**生日**/
    public InfoLayout birthdayLayout;
    /**
     * 昵称
     */
    public  InfoLayout nicknameLayout;
    /**
     * 头像文件
     */
    private File avatarFile = null;
    /**地址**/
    public InfoLayout addressLayout;
    /**
     * Built once in initViews and reused for every location edit. showLocationPicker replaces its
     * dismiss listener on each call, and onDestroy dismisses it.
     */
    private LocationWheelView locationWheel;
    /**
     * Holds the last user returned by getUserInfo or by the gender update. bindUserInfo works from
     * its argument, not from this field.
     */
    private KTVUser currentUser;
    /**
     * Stays non-null once created, which is what keeps registerReceiver from registering a second
     * receiver.
     */
    private InfoBroadcastReceiver infoReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lh_user_info_activity);
        getTitleBar().setSimpleMode("修改资料");

        // initViews must run before any bindUserInfo call, because bindUserInfo writes into the
        // InfoLayout fields that initViews looks up; until then those fields are null.
        initViews();
        // The cached session user is bound first so the rows fill at once. loadUserInfo then
        // fetches a fresh copy, stores it in currentUser and rebinds the rows.
        bindUserInfo(UserSessionManager.getCurrentUser());
        loadUserInfo();
        registerReceiver();
    }

    private void initViews(){
        locationWheel = new LocationWheelView(this, R.style.WheelDialog);
        avatarLayout = (InfoLayout) findViewById(R.id.user_head);
        nicknameLayout = (InfoLayout) findViewById(R.id.user_nickname);
        genderLayout = (InfoLayout) findViewById(R.id.user_gender);
        birthdayLayout = (InfoLayout) findViewById(R.id.user_birthday);
        addressLayout = (InfoLayout) findViewById(R.id.user_address);

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    /**
     * 显示头像选择
     */
    public void showPhotoChooser() {
        // Index 0 starts the camera with request code 101 and index 1 the gallery with 102;
        // onActivityResult handles both codes. The last two arguments are the sheet title and the
        // cancel label.
        MMAlert.showActionSheet(this
                , getResources().getStringArray(R.array.photo_up_flag)
                , new ActionSheet.SimpleActionSheetListener() {

                    @Override
                    public void onItemClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                // The camera branch runs only when SDCardSizeUtil.isExternalMounted() returns
                                // true; otherwise the tap does nothing.
                                if (SDCardSizeUtil.isExternalMounted()) {
                                    DataStats.onEvent(LHUserInfoActivity.this, "拍照");
                                    PictureActivityUtil.takePhoto(LHUserInfoActivity.this, 101);
                                }
                                break;
                            case 1:
                                DataStats.onEvent(LHUserInfoActivity.this, "相册");
                                PictureActivityUtil.pickPhoto(LHUserInfoActivity.this, 102);
                                break;
                            default:
                                break;
                        }
                    }
                }
                , KTVApplication.getApplicationContext().getString(R.string.setting_photo)
                , "取消");
    }
    /**
     * 显示修改昵称
     */
    public void showNicknameEditor(){
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("target", "艺名");
        DataStats.onEvent(this, "个人信息_统计", eventAttributes);
        // Type 1 picks the nickname editor in ChgUserinfoActivity; the birthday row uses type 4
        // through the same helper.
        startEditActivity(this, 1);
    }

    /**
     * Starts the editor with startActivity, not for a result, so onActivityResult never sees what
     * the editor did. overridePendingTransition has to follow startActivity directly to apply to
     * this launch.
     */
    private void startEditActivity(Context context , int type) {
        Intent intent1 = new Intent(context, ChgUserinfoActivity.class);
        intent1.putExtra("INTENT_INFO_TYPE", type);
        startActivity(intent1);
        overridePendingTransition(R.anim.push_up_in, R.anim.do_nothing_animate);
    }

    /**
     * 显示修改性别
     */
    public void showGenderDialog(){
        // Confirming only opens the gender sheet; nothing is sent until an item in that sheet is
        // picked. The second button just dismisses the alert.
        MMAlert.showAlert(this, "性别只能被修改一次", "", "确定修改", "不改了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showGenderSheet();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void showGenderSheet() {
        ActionSheet.createBuilder(this).setTitle("性别只能被修改一次")
                .setOtherButtonTitles(getResources().getStringArray(R.array.modify_user_gender))
                .setCancelButtonTitle("取消")
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onItemClick(ActionSheet actionSheet, final int index) {
                        // Both onNext and onError hide this progress dialog, so every outcome of
                        // the request clears it.
                        showProgressDialog();
                        // The session user is captured before the request, and this same object is
                        // rebound on success after its gender is set locally.
                        final KTVUser user = UserSessionManager.getCurrentUser();
                        // Index 0 sends "1" and any other index sends "0". bindUserInfo shows 0 as
                        // 女 and every other value as 男, so picking index 0 ends up showing 男 and
                        // index 1 shows 女.
                        API.getInstance().getLhUserApi().updateUserInfo("gender",
                                String.valueOf(index == 0 ? 1 : 0))

                                .subscribe(new KTVSubscriber<KTVUser>() {
                                    @Override
                                    public void onNext(KTVUser userInfo) {
                                        super.onNext(userInfo);
                                        hideProgressDialog();
                                        if (ObjUtil.isNotNull(userInfo)) {
                                            // currentUser takes the server copy, and the session's
                                            // nickname, gender and gender-setting info are copied
                                            // from that same response.
                                            currentUser = userInfo;
                                            UserSessionManager.getInstance().setUsetBaseInfo(
                                                    userInfo.getNickname(), userInfo.getGender(), userInfo.getSetGenderInfo());
                                            user.setGender(index == 0 ? 1 : 0);
                                            bindUserInfo(user);
                                        }


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        hideProgressDialog();

                                        // Returns before building an alert on an activity that is
                                        // finishing, whose window may already be gone.
                                        if (isFinishing()) {
                                            return;
                                        }
                                        // Every non-null error gets the same alert, which says the
                                        // gender was already changed once and can't be changed
                                        // again.
                                        if (e != null) {
                                            MMAlert.showAlert(LHUserInfoActivity.this, "性别已经修改过一次，不能再变更", "", "我知道了", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            });

                                        }
                                    }
                                });

                    }

                    // Cancel and dismiss need no work, because the progress dialog and the request
                    // only start once an item is picked.
                    @Override
                    public void onCancel(ActionSheet actionSheet) {

                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet) {

                    }
                })
                .show();


    }

    /**
     * 显示修改生日
     */
    public void showBirthdayEditor(){
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("target", "生日");
        DataStats.onEvent(this, "个人信息_统计", eventAttributes);
        // Type 4 picks the birthday editor in ChgUserinfoActivity.
        startEditActivity(this, 4);
    }

    /**
     * Leaves every row as it was when there is no user or its id is 0. Otherwise gender 0 shows 女
     * and any other value 男, and an empty birthday or location shows 未填写.
     */
    private void bindUserInfo(KTVUser userInfo){
        if (userInfo == null || userInfo.getUserid() == 0) {
            //出现用户未登入情况
            return ;
        }
        avatarLayout.setRightImage(userInfo.getHeadphoto());
        nicknameLayout.setRightText(userInfo.getNickname());
        genderLayout.setValueText(userInfo.getGender()==0? "女" : "男");

        if (!StringUtil.isEmpty(userInfo.getBirthday())) {
            birthdayLayout.setValueText(userInfo.getBirthday());
        } else {
            birthdayLayout.setValueText("未填写");
        }
        if (StringUtil.isEmpty(userInfo.getLocation())) {
            addressLayout.setValueText("未填写");
        } else {
            addressLayout.setValueText(userInfo.getLocation());
        }

    }

    /**
     * Reads the session user's id before the request is built, so a session user must exist when
     * this runs, both from onCreate and from the refresh broadcast.
     */
    private void loadUserInfo() {
        // The response replaces currentUser and the visible rows are rebound from it.
        Subscription subscription = API.getInstance().getLhUserApi().getUserInfo(UserSessionManager.getCurrentUser().getUserId()).subscribe(new KTVSubscriber<KTVUser>() {
            @Override
            public void onNext(KTVUser userInfo) {
                super.onNext(userInfo);
                currentUser = userInfo;
                bindUserInfo(userInfo);
            }
        });
        // Added to the inherited mSubscriptions, as updateLocation and uploadAvatar also do with
        // their requests.
        mSubscriptions.add(subscription);
    }
    /**
     * 显示修改地址
     */
    private void showLocationPicker() {
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("target", "居住地");
        DataStats.onEvent(this, "个人信息_统计", eventAttributes);

        // The listener is set again on each call, so only the latest one receives the picked
        // location.
        locationWheel.setDismissListener(new WheelDialog.DismissListener() {

            @Override
            public void onDismiss(final String location) {
                // When StringUtil.isEmpty(location) is true, no request is sent and no progress dialog
                // appears.
                if (StringUtil.isEmpty(location)) {
                    return;
                }
                // updateLocation hides this dialog in both onNext and onError, so it has to be
                // shown before the call.
                showProgressDialog();
                updateLocation(location);
            }

        }).show();
    }

    /**
     * 更新地址
     */
    private void updateLocation(final String location) {
        // Sends the location string exactly as the wheel returned it.
        Subscription subscription = API.getInstance().getLhUserApi().updateUserInfo("location", location).subscribe(new KTVSubscriber<KTVUser>() {
            @Override
            public void onNext(final KTVUser userInfo) {
                super.onNext(userInfo);
                hideProgressDialog();
                if (ObjUtil.isNotNull(userInfo)) {
                    // The session user gets the location that was sent, not a value read from the
                    // response, and the rows are then rebound from the session user.
                    UserSessionManager.getCurrentUser().setLocation(location);
                    bindUserInfo(UserSessionManager.getCurrentUser());

                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressDialog();
            }
        });
        mSubscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
        // An id outside these five cases does nothing.
        switch (v.getId()){
            case R.id.user_head:
                showPhotoChooser();
                break;
            case R.id.user_birthday:
                showBirthdayEditor();
                break;
            case R.id.user_nickname:
                showNicknameEditor();
                break;
            case R.id.user_gender:
                showGenderDialog();
                break;
            case R.id.user_address:
                showLocationPicker();
                break;
        }
    }

    /**
     * Starts this screen from the given context with no extras, since the screen reads the
     * signed-in user from UserSessionManager itself.
     */
    public static void launch(Context context){
        context.startActivity(new Intent(context, LHUserInfoActivity.class));
    }

    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tortavio.broadcastupload_userinfo");
        filter.addAction("com.tortavio.broadcastrefresh_userinfo");
        // The filter is built on each call, but it is only registered with BroadcastEventBus when
        // no receiver exists yet, so repeated calls register once.
        if(infoReceiver == null) {
            infoReceiver = new InfoBroadcastReceiver();
            BroadcastEventBus.register(infoReceiver,filter);
        }
    }

    /**
     * Called from onDestroy; the receiver is an inner class that holds this activity, so it has to
     * be removed when the activity ends.
     */
    private void unregisterReceiver(){
        BroadcastEventBus.unregister(infoReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than RESULT_OK, such as a cancelled camera or gallery, only goes to the
        // superclass.
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 101:
                // If PictureActivityUtil.cropPhoto(this, path, requestCode) throws, the file is passed to
                // KTVUtility.processImageFile and then shown and uploaded directly through setAvatarFromPath.
                String path = PictureActivityUtil.getPhotoPath(this, data);

                // A null path from the camera result means no crop, no preview and no upload.
                if (path != null) {
                    try {
                        PictureActivityUtil.cropPhoto(this, path,
                                requestCode);
                    } catch (Exception e) {
                        KTVUtility.processImageFile(new File(path));
                        setAvatarFromPath(path);
                    }
                }
                break;
            case 102:
                // The gallery result is passed on to cropping with no path check, unlike the
                // camera case above.
                PictureActivityUtil.cropPhotoFromIntent(this, data, requestCode);
                break;
            //头像已修改时刷新显示
            case 103:
                if (data != null) {
                    // The "ischanged" extra decides whether the avatar is reloaded from the
                    // session user's head photo.
                    boolean ischange = data.getExtras().getBoolean("ischanged");
                    if (ischange) {
                        ImageManager.loadImage(LHUserInfoActivity.this,
                                avatarLayout.getRightImageView(),
                                UserSessionManager.getCurrentUser()
                                        .getHeadphoto(), ImageManager.ImageType.SMALL,
                                R.drawable.default_avatar);
                    }
                }
                break;
            case 402:
                // The path from PictureActivityUtil.getCropPath is previewed and uploaded through
                // setAvatarFromPath.
                setAvatarFromPath(PictureActivityUtil.getCropPath(data));
                break;
            case 503:
                // A missing intent, bundle, upload_path or file each ends the method with return,
                // which also skips the super call at the end; only an existing file is uploaded.
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String upload_path = bundle.getString("upload_path");
                if (upload_path == null) {
                    return;
                }
                File uploadfile = new File(upload_path);
                if (!uploadfile.exists()) {
                    return;
                }
                showProgressDialog(getString(R.string.upload_head_loading));
                // 上传头像
                uploadAvatar(uploadfile);
                break;
            default:
                break;
        }
        // Reached for every RESULT_OK code except the early returns of case 503.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decoding first also serves as a check: when BitmapFactory can't decode the file it returns
     * null, and nothing is shown or uploaded. A decoded file is shown right away as a local
     * preview, and uploadAvatar later replaces it with the server image.
     */
    private void setAvatarFromPath(String path){
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        avatarFile = new File(path);
        avatarLayout.getRightImageView()
                .setImageBitmap(bitmap);
        showProgressDialog("正在上传头像");
        uploadAvatar(avatarFile);
    }

    /**
     * Every caller shows a progress dialog first, and both onNext and onError hide it. On success
     * the session head photo is updated, the row reloads the image from the returned URL, and
     * BroadcastEventBus.postUserInfoChanged notifies other listeners.
     */
    private void uploadAvatar(File avatarFile) {
            Subscription subscription = API.getInstance().getLhAccountApi()
                    .uploadHeadPhoto(this, avatarFile)
                    .subscribe(new KTVSubscriber<KTVUser>() {
                        @Override
                        public void onNext(KTVUser userInfo) {
                            super.onNext(userInfo);
                            hideProgressDialog();
                            if (userInfo != null) {
                                UserSessionManager.getInstance().updateHeadPhoto(userInfo.getHeadphoto());
                                ImageManager.loadImage(LHUserInfoActivity.this, avatarLayout.getRightImageView(),
                                        userInfo.getHeadphoto(), ImageManager.ImageType.SMALL, R.drawable.default_avatar);
                                BroadcastEventBus.postUserInfoChanged();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            hideProgressDialog();
                        }
                    });
            mSubscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog and the wheel keeps their windows from outliving the
        // activity, and removing the receiver stops broadcasts from reaching rows that are gone.
        super.onDestroy();
        hideProgressDialog();
        unregisterReceiver();
        if (locationWheel != null) {
            locationWheel.dismiss();
        }
    }

    /**
     * A non-static inner class, so it can reach the row fields and loadUserInfo; it is only
     * registered through registerReceiver.
     */
    class InfoBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The upload action redraws the avatar and rebinds every row from the session user.
            // The refresh action refetches the user and rebinds the rows.
            if ("com.tortavio.broadcastupload_userinfo".equals(action)) {
                // Here the session user is used without a null check, because getHeadphoto is
                // called before bindUserInfo's own check runs.
                KTVUser user = UserSessionManager.getCurrentUser();
                ImageManager.loadImage(LHUserInfoActivity.this,
                        avatarLayout.getRightImageView(),
                        user.getHeadphoto(), ImageManager.ImageType.SMALL,
                        R.drawable.default_avatar);
                bindUserInfo(user);
            }else if("com.tortavio.broadcastrefresh_userinfo".equals(action)){
                loadUserInfo();
            }

        }
    }

}
