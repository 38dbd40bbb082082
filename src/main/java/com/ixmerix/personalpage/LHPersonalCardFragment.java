/*
 * Shows a user's profile card (name, avatar, cover, wealth level, VIP title and follow and fan
 * counts) and lets the page owner replace the avatar. Arguments carry a serialized user, an id
 * string or both; onFragmentCreated reads them, and updateContent resets the images, sets up
 * owner-only controls and draws the user through showUser. The userId field is shared by every
 * click handler and by the self check that gates the avatar action sheet and the edit button.
 * Picture results return through onActivityResult, which chains a capture or album pick into a
 * crop and then into uploadAvatar.
 */
package com.ixmerix.personalpage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserEvent;
import com.tortavio.models.UserLevel;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.mychangba.activity.HonoredUserworkListActivity;
import com.tortavio.mychangba.activity.MemberOpenActivity;
import com.tortavio.mychangba.models.StaticsConstant;
import com.tortavio.utils.KTVUIUtility;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.MMAlert;
import com.tortavio.utils.PictureActivityUtil;
import com.tortavio.utils.SDCardSizeUtil;
import com.tortavio.widget.ActionSheet;
import com.tortavio.widget.MTextView;
import com.ixmerix.R;
import com.ixmerix.account.activity.LHLoginActivity;
import com.ixmerix.personalpage.follow.LHFollowsTabFragment;
import com.ixmerix.statistics.model.MilkPageReport;
import com.rx.KTVSubscriber;

import java.io.File;

import rx.Subscription;

// 个人信息页面
public class LHPersonalCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bound in initView and null before that, so updateContent, showUser and showStatistics must
     * not run until initView has.
     */
    public TextView richLevelView, followNumView, fansNumView, usernameView;
    public ImageView headPhotoView;
    private ImageView fansBadgeView, editInfoView, coverView;
    private MTextView certifyView;
    private View backButton;

    /**
     * Can stay null when only an id was passed; userId is then the only identity, and it stays 0
     * if neither argument sets it.
     */
    private KTVUser user;
    private int userId;
    /**
     * Set only by showStatistics; the up_layout branch returns early while it is still null.
     */
    private UserStatistics userStatistics;
    private View rootView;
    /**
     * Holds the last picked or cropped file that decoded to a bitmap and was sent to upload.
     */
    private File avatarFile;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An earlier root view is only detached from its old parent here; a new layout is always
        // inflated below and replaces rootView.
        if (rootView != null) {
            ViewGroup vg = (ViewGroup) rootView.getParent();
            if (vg != null) {
                vg.removeView(rootView);
            }
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.lh_fragment_personal_profile, container, false);
        return rootView;
    }

    @Override
    protected void initView(View root, Bundle args) {
        usernameView = (TextView) root.findViewById(R.id.username);
        headPhotoView = (ImageView) root.findViewById(R.id.headphoto);
        certifyView = (MTextView) root.findViewById(R.id.certify_tv);
        View follwLayout = root.findViewById(R.id.follow_layout);
        View fansLayout = root.findViewById(R.id.fans_layout);
        followNumView = (TextView) root.findViewById(R.id.follow_num);
        fansNumView = (TextView) root.findViewById(R.id.fans_num);
        fansBadgeView = (ImageView) root.findViewById(R.id.fans_badge);
        richLevelView = (TextView) root.findViewById(R.id.user_rich_tv);
        coverView = (ImageView) root.findViewById(R.id.personal_page_clip_view);
        editInfoView = (ImageView) root.findViewById(R.id.edit_info_iv);
        backButton = root.findViewById(R.id.back_button);

        // Only these five views use this fragment's onClick; the avatar gets its own listener in
        // updateContent.
        follwLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        richLevelView.setOnClickListener(this);
        editInfoView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // When both keys are present, the id string wins because it is read second.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("normal_personal_user_info")) {
                // A key stored with a null value still passes containsKey, so user can be null
                // here and userId is left unchanged.
                user = (KTVUser) args.getSerializable("normal_personal_user_info");
                if (user != null) {
                    userId = user.getUserid();
                }
            }
            if (args.containsKey("normal_personal_user_id")) {
                // newInstance always stores this key, so the string must be a decimal integer;
                // Integer.parseInt throws NumberFormatException otherwise, null included. For
                // example, "42" gives userId 42.
                userId = Integer.parseInt(args.getString("normal_personal_user_id"));
            }
            // Runs only when arguments exist; without them the views keep their layout defaults.
            updateContent();
        }
    }

    public void setDefaultImages() {
        coverView.setImageResource(R.drawable.myhomepage_cover);
        headPhotoView.setImageResource(R.drawable.ic_headphoto);
    }

    @Override
    public void updateContent() {
        // Resets to the default drawables first, so a previous user's pictures do not stay visible
        // while the new ones load.
        setDefaultImages();
        headPhotoView.setOnClickListener(avatarClickListener);
        headPhotoView.setContentDescription("头像");
        coverView.setContentDescription("更换主页背景");
        // Owner-only setup: the fan badge shows when the new-fan count is above 0, the edit icon
        // shows and the back button hides. For other users these views keep their layout
        // visibility.
        if (UserSessionManager.isMySelf(userId)) {
            UserEvent userEvent = KTVApplication.getInstance().getUserEvent();
            fansBadgeView.setVisibility(userEvent.getNewFansCount() > 0 ? View.VISIBLE : View.GONE);
            editInfoView.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        }
        // A non-null user also overwrites userId in showUser, replacing any id read from the
        // arguments.
        showUser(user);
    }

    View.OnClickListener avatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The click is reported before the login check, so it is logged even for logged-out
            // users.
            MilkPageReport.reportClick("我的tab", "头像");
            if (!UserSessionManager.isAleadyLogin()) {
                LHLoginActivity.forceLoginDefault(getContext());
            }
            // The action sheet appears only on the owner's own page; tapping another user's avatar
            // does nothing more.
            if (UserSessionManager.isMySelf(userId)) {
                DataStats.onEvent("wo_avatar_click");
                MMAlert.showActionSheet(getContext(),
                        getResources().getStringArray(R.array.photo_up_flag),
                        new ActionSheet.SimpleActionSheetListener() {
                            @Override
                            public void onItemClick(ActionSheet actionSheet, int index) {
                                switch (index) {
                                    case 0:
                                        // With no external storage mounted, choosing the camera
                                        // does nothing and shows no message.
                                        if (SDCardSizeUtil.isExternalMounted()) {
                                            DataStats.onEvent(getContext(), "拍照");
                                            // 101: camera capture
                                            PictureActivityUtil
                                                    .takePhoto(getActivity(),
                                                            LHPersonalCardFragment.this,
                                                            101);
                                        }
                                        break;
                                    case 1:
                                        DataStats.onEvent(getContext(), "相册");
                                        // 102: pick from album
                                        PictureActivityUtil
                                                .pickPhoto(LHPersonalCardFragment.this,
                                                        102);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, KTVApplication.getApplicationContext().getString(
                                R.string.setting_photo), "取消");
            }
        }
    };

    public void showUser(KTVUser user) {
        // A null user leaves the card showing the defaults set in updateContent.
        if (ObjUtil.isNull(user)) {
            return;
        }
        // Keeps userId in step with the user drawn here, because click handlers and the self check
        // read the field.
        userId = user.getUserid();
        KTVUIUtility.setUserName(usernameView, user, false, false, false, false,
                -1, null);
        ImageManager.loadImage(getContext(),
                headPhotoView, user.getHeadphoto(), ImageManager.ImageType.TINY,
                R.drawable.ic_headphoto);
        showRichLevel(user.getUserlevel());
        showVipBadge();
    }

    private void showRichLevel(UserLevel userLevel) {
        if (userLevel != null) {
            // A rich level of 0 or a missing level leaves the text view unchanged. The view's text
            // size is passed so the level icon scales with the text.
            if (userLevel.getRichLevel() > 0) {
                richLevelView.setText(KTVUIUtility.getRichLevelText(userLevel, true,
                        (int) richLevelView.getTextSize()));
            }
        }
    }

    private void showVipBadge() {
        if (user != null) {
            // The badge is hidden when the title is blank or the VIP level is 0. Level 2 gets the
            // star icon and any other nonzero level gets the V icon; for example, level 1 shows
            // the V icon, a space and then the title.
            if (StringUtil.isBlank(user.getViptitle()) || user.getViplevel() == 0) {
                certifyView.setVisibility(View.GONE);
                return;
            }
            SpannableStringBuilder sb = new SpannableStringBuilder();
            certifyView.setVisibility(View.VISIBLE);
            int resId = user.getViplevel() == 2 ? R.drawable.add_star_icon
                    : R.drawable.add_v_icon;
            // The icon is drawn 12dp square, converted to pixels with this view's resources.
            sb.append(KTVUIUtility.getIconSpan(resId, (int) KTVUIUtility.dip2px(
                    certifyView.getResources(), 12.0F), true,
                    3));
            sb.append(" ");
            sb.append(user.getViptitle());
            certifyView.setText(sb);

        }
    }

    /**
     * The statistics must be non-null because they are read at once. They are kept so the
     * up_layout branch can pass the honor work count.
     */
    public void showStatistics(UserStatistics statistics) {
        userStatistics = statistics;
        followNumView.setText(userStatistics.getFriendsNumStr());
        fansNumView.setText(userStatistics.getFansNumStr());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Results that are not RESULT_OK skip all handling below but still reach the super call.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // cropped image result
                case 402:
                    // If the cropped file cannot be decoded, setAvatarFromPath does nothing and no
                    // upload starts.
                    setAvatarFromPath(PictureActivityUtil.getCropPath(data));
                    break;
                // camera capture result
                case 101: {
                    // A photo path is passed on to cropping, using this result's request code. If
                    // cropping throws, a file that does not decode is deleted, and one that does
                    // decode is uploaded uncropped.
                    String cachedPath = PictureActivityUtil.getPhotoPath(getActivity(), data);
                    if (cachedPath != null) {
                        try {
                            PictureActivityUtil.cropPhoto(getActivity(), this, cachedPath,
                                    requestCode);
                        } catch (Exception e) {
                            if (BitmapFactory.decodeFile(cachedPath) == null) {
                                KTVUtility.deleteFile(new File(cachedPath));
                            } else {
                                setAvatarFromPath(cachedPath);
                            }
                        }
                    }
                    break;
                }
                // album pick result
                case 102:
                    // Hands the album intent straight to cropping, passing on this result's
                    // request code.
                    PictureActivityUtil.cropPhotoFromIntent(getActivity(), this, data, requestCode);
                    break;
                // upload path from avatar crop
                case 503:
                    // Each missing piece (intent, extras, path or file on disk) ends handling with
                    // a return, which also skips the super call at the end.
                    if (data == null) {
                        return;
                    }
                    Bundle b = data.getExtras();
                    if (b == null) {
                        return;
                    }
                    String uploadPath = b.getString("upload_path");
                    if (uploadPath == null) {
                        return;
                    }
                    File newAvatarFile = new File(uploadPath);
                    if (!newAvatarFile.exists()) {
                        return;
                    }
                    uploadAvatar(newAvatarFile);
                    break;
                // user info edit result
                case 103:
                    // The avatar is reloaded from the session's current user only when the edit
                    // screen reports "ischanged" as true.
                    if (data != null
                            && data.getExtras().getBoolean(
                            "ischanged")) {
                        ImageManager.loadImage(getContext(), headPhotoView,
                                UserSessionManager.getCurrentUser()
                                        .getHeadphoto(),
                                ImageManager.ImageType.SMALL, R.drawable.default_avatar);
                    }
                    break;
            }
        }
        // Reached for every result except the early returns in the upload-path case.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String cachedPath = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.singer_level:
                // This local shadows the field but holds the same value; it is appended to the
                // page address as fromUserid.
                int userId = this.userId;
                SmallBrowserFragment
                        .showActivity(
                                getActivity(),
                                "https://app.example/wap/singerGrade/singerGrade.html?"
                                        + "shouldShowShare=0&fromUserid="
                                        + userId + "&refsrc=3&" + "wScratch=1");
                break;
            case R.id.follow_layout:
                // The follow and fan rows open the same tab fragment for this userId and differ
                // only in tab_pos, 0 for follows and 1 for fans.
                Bundle bundle = new Bundle();
                bundle.putInt("userid", this.userId);
                bundle.putInt("tab_pos",
                        0);
                CommonFragmentActivity.showActivity(getActivity(),
                        LHFollowsTabFragment.class.getName(), bundle);
                StaticsConstant.setSendGiftSource("个人中心_关注");
                MilkPageReport.reportClick("我的tab", "我的关注");
                DataStats.onEvent("wo_myfollow_click");
                break;
            case R.id.fans_layout:
                // The new-fan count is cleared in the shared user event before the list opens, so
                // updateContent later computes the badge from a count of 0 and keeps it hidden.
                KTVApplication.getInstance().getUserEvent().setNewFansCount(0);
                fansBadgeView.setVisibility(View.GONE);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("userid", this.userId);
                bundle1.putString("clksrc", "personalpage");
                bundle1.putInt("tab_pos",
                        1);
                CommonFragmentActivity.showActivity(getActivity(),
                        LHFollowsTabFragment.class.getName(), bundle1);
                MilkPageReport.reportClick("我的tab", "我的粉丝");
                DataStats.onEvent("wo_myfans_click");
                break;
            case R.id.up_layout:
                StaticsConstant
                        .setSendGiftSource("个人中心_上榜");
                // On the owner's page, a user who is not a member is sent to the membership screen
                // and the method returns before the statistics check.
                if (UserSessionManager.isMySelf(this.userId) && !UserSessionManager.getCurrentUser().isMember()) {
                    DataStats.onEvent(getActivity(), "个人主页_上榜记录_主态_非会员");
                    MemberOpenActivity.launch(getActivity(),
                            3, "查看我的上榜纪录",
                            "个人作品页_上榜记录提示");
                    DataStats.onEvent(getActivity(),"个人作品页_上榜记录提示");
                    return;
                }
                if (userStatistics == null) {
                    return;
                }
                // Launches with the full user object when one is known and otherwise with the id
                // as a string; both pass the honor work count.
                if (user!=null) {
                    HonoredUserworkListActivity
                            .launchWithUser(getActivity(), user,
                                    userStatistics.getHonorWorkNum());
                } else {
                    HonoredUserworkListActivity
                            .launchWithUserId(getActivity(), String.valueOf(this.userId),
                                    userStatistics.getHonorWorkNum());
                }
                // The stats event depends on whether the page is the viewer's own and, for other
                // users' pages, on whether that user is a member; a null user counts as not a
                // member.
                if (UserSessionManager.isMySelf(this.userId)) {
                    DataStats.onEvent(getActivity(),"个人主页_上榜记录_主态_会员");
                } else {
                    DataStats.onEvent(getActivity(),"个人主页_上榜记录_客态");
                    if (user!= null && user.isMember()) {
                        DataStats.onEvent(getActivity(),"个人主页_上榜记录_客态_会员");
                    } else {
                        DataStats.onEvent(getActivity(),"个人主页_上榜记录_客态_非会员");
                    }
                }
                break;
            case R.id.user_rich_tv:
                // Opens the wealth-level page with this user's id as fromUserid.
                int userId_ = this.userId;
                MilkPageReport.reportClick("我的tab", "财富等级");
                SmallBrowserFragment
                        .showActivity(
                                getActivity(),
                                "https://app.example/wap/wealthGrade/wealthGrade.html?"
                                        + "shouldShowShare=0&fromUserid="
                                        + userId_);
                DataStats.onEvent("wo_wealth_click");
                break;
            case R.id.back_button:
                // getActivity can return null once the fragment is detached, so finish is called
                // only when an activity exists.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.edit_info_iv:
                // When the user is not logged in, the tap does nothing.
                if (UserSessionManager.isAleadyLogin()) {
                    MilkPageReport.reportClick("我的tab", "资料");
                    LHUserInfoActivity.launch(getContext());
                    DataStats.onEvent("wo_info_click");
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only stores the user; nothing is redrawn until showUser or updateContent runs.
     */
    public void setUser(KTVUser user) {
        this.user = user;
    }

    public static LHPersonalCardFragment newInstance(KTVUser user, String userId) {
        // Both keys are always stored, even when a value is null, so onFragmentCreated will try to
        // parse the id string.
        LHPersonalCardFragment fragment = new LHPersonalCardFragment();
        Bundle args = new Bundle();
        args.putSerializable("normal_personal_user_info", user);
        args.putString("normal_personal_user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * avatarFile changes and an upload starts only when the file decodes to a bitmap. If it does
     * not, nothing is uploaded.
     */
    private void setAvatarFromPath(String cachedPath) {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file. The bitmap
        // serves only as this check; the file itself is what gets uploaded.
        Bitmap bitmap = BitmapFactory.decodeFile(cachedPath);
        if (bitmap != null) {
            avatarFile = new File(cachedPath);
            uploadAvatar(avatarFile);
        }
    }

    /**
     * A progress dialog stays up until onNext handles a result or the upload fails.
     */
    private void uploadAvatar(File avatarFile) {
        // The dialog is shown before subscribing, so it is already up when a fast result or error
        // hides it.
        showProgressDialog("正在上传头像");
        Subscription s = API.getInstance().getLhAccountApi().uploadHeadPhoto(this, avatarFile).subscribe(
                new KTVSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The result is cast to KTVUser.
                        handleUploadResult((KTVUser) o);
                    }

                    public void handleUploadResult(KTVUser result) {
                        // The base subscriber's onNext runs first. Then the dialog is hidden, and
                        // a non-null result updates the session's head photo, reloads the avatar
                        // view and posts a user-info change event.
                        super.onNext(result);
                        hideProgressDialog();
                        if (result != null) {
                            UserSessionManager.getInstance().updateHeadPhoto(result.getHeadphoto());
                            ImageManager.loadImage(getContext(),
                                    headPhotoView, result.getHeadphoto(),
                                    ImageManager.ImageType.SMALL, R.drawable.default_avatar);
                            BroadcastEventBus.postUserInfoChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error hides the dialog and changes nothing else; the earlier avatar
                        // stays.
                        super.onError(e);
                        hideProgressDialog();
                    }
                });
        // The subscription is kept in mSubscriptions together with the fragment's other
        // subscriptions.
        mSubscriptions.add(s);
    }
}
