/*
 * Collects a nickname, gender, birthday and optional avatar after a social or phone sign-in, then
 * registers the account and returns to the screen that started it. onCreate reads the
 * SocialAccount and phone from the intent extras, seeds the fields from the account's default user
 * data and routes view taps to onClick. submitRegistration registers through the account API when
 * nobody is logged in, records the session in onRegisterSuccess, uploads the avatar file if one
 * was chosen, and ends in onRegisterDone. The avatar arrives through onActivityResult, where
 * handleCroppedPicture stores the file in headFile for that later upload.
 */
package com.ixmerix.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.image.ImageUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.models.KTVUser;
import com.tortavio.models.SocialAccount;
import com.tortavio.models.UserSessionManager;
import com.tortavio.utils.TortavioDateUtils;
import com.tortavio.utils.KTVUIUtility;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.MMAlert;
import com.tortavio.utils.NetworkState;
import com.tortavio.utils.PictureActivityUtil;
import com.tortavio.utils.SoftInputTools;
import com.tortavio.widget.ActionSheet;
import com.ixmerix.R;
import com.ixmerix.home.LHMainActivity;
import com.rx.KTVSubscriber;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import rx.Subscription;

public class LHImprovePersonalInfoActivity extends ActivityParent implements View.OnClickListener {

    /**
     * Extras are copied only when bundle is non-null; loadRegisterData reads
     * register_social_account and register_phone from them.
     */
    public static void start(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, LHImprovePersonalInfoActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private SocialAccount socialAccount;
    private String phone;
    private TextView maleText, femaleText;
    private TextView birthdayText;
    private EditText nickNameInput;
    private ImageView headImage;
    /**
     * Defaults used when the account has no birthday in year-month-day form. birthMonth is
     * zero-based like Calendar.MONTH, so 9 is October and formatBirthday shows 1990-10-28.
     */
    private int birthYear = 1990, birthMonth = 9, birthDay = 28;
    private String nickname;
    /**
     * 1 selects the male button and 0 the female one; the value is sent to the register call as
     * its decimal string.
     */
    private int gender;
    /**
     * Set only when handleCroppedPicture finds the picked file on disk; an existing file here
     * makes the flow call uploadHead after registration.
     */
    private File headFile = null;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lh_improve_personal_info_activity);
        getTitleBar().setRightText("跳过");
        getTitleBar().setRightTextColor(ResourcesUtil.getColor2(R.color.black_FF121212));
        getTitleBar().setRightTextSize(16);
        getTitleBar().getRightView().setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        getTitleBar().setRightClickListener(this);
        nickNameInput = findViewById(R.id.inputNickNameEt);
        // Caps the nickname at 8 characters and adds the filter from
        // KTVUIUtility.createInputFilter; setFilters replaces any filters set in the layout.
        InputFilter[] filters = {new InputFilter.LengthFilter(8), KTVUIUtility.createInputFilter()};
        nickNameInput.setFilters(filters);
        headImage = findViewById(R.id.head);
        headImage.setOnClickListener(this);
        findViewById(R.id.head_edit).setOnClickListener(this);
        maleText = findViewById(R.id.male_tv);
        maleText.setOnClickListener(this);
        femaleText = findViewById(R.id.female_tv);
        femaleText.setOnClickListener(this);
        birthdayText = findViewById(R.id.user_birthday);
        findViewById(R.id.user_birthday_ly).setOnClickListener(this);
        findViewById(R.id.enter_tortavio).setOnClickListener(this);
        // loadRegisterData must run before the three display updates, since they read the
        // nickname, birth fields and gender it sets.
        loadRegisterData();
        setNicknameHint();
        updateBirthdayText();
        updateGenderButtons();
        loadHeadImage();
    }

    private void loadRegisterData() {
        Bundle bundle = getIntent().getExtras();
        socialAccount = (SocialAccount) bundle.getSerializable("register_social_account");
        phone = bundle.getString("register_phone", "");
        String birth = socialAccount.getDefUserdata().getBirthday();
        if (!StringUtil.isBlank(birth)) {
            // Any count of hyphen-separated parts other than three keeps the defaults. Example:
            // "1995-03-07 12:00" splits into 1995, 03 and "07 12:00"; the day keeps its first two
            // characters, giving 7, and the month becomes 2 for Calendar.
            String[] birthStr = birth.split("-");
            if (birthStr.length == 3) {
                birthYear = Integer.valueOf(birthStr[0]);
                birthMonth = Integer.valueOf(birthStr[1]) - 1;
                if (birthStr[2].length() < 2) {
                    birthDay = Integer.valueOf(birthStr[2]);
                } else {
                    birthDay = Integer.valueOf(birthStr[2].substring(0, 2));
                }
            }
        }
        nickname = socialAccount.getDefUserdata().getNickname();
        gender = socialAccount.getDefUserdata().getGender();
        token = socialAccount.getToken();
        // Clears any avatar picked earlier, which matters when refreshAndSubmit reloads the data.
        headFile = null;
    }


    private void updateBirthdayText() {
        birthdayText.setText(formatBirthday());
    }

    private String formatBirthday() {
        // Pads month and day to two digits: birthMonth 2 and birthDay 7 give 1995-03-07, while
        // birthMonth 11 gives month 12 unpadded. The same string is sent as the birthday when
        // registering.
        return birthYear + "-" + (birthMonth + 1 < 10 ? "0" + (birthMonth + 1) : Integer.valueOf(birthMonth + 1)) + "-" + (birthDay < 10 ? "0" + birthDay : Integer.valueOf(birthDay));
    }

    private void setNicknameHint() {
        // The account nickname is shown only as a hint; if the field is left empty, the
        // enter_tortavio handler falls back to it.
        nickNameInput.setHint(nickname);
    }

    /**
     * A gender other than 0 or 1 leaves both buttons as the layout drew them.
     */
    private void updateGenderButtons() {
        if (gender == 0) {
            femaleText.setBackgroundResource(R.drawable.lh_register_gender_sel_bg);
            femaleText.setTextColor(ResourcesUtil.getColor2(R.color.white));
            maleText.setBackgroundResource(R.drawable.lh_register_gender_nor_bg);
            maleText.setTextColor(ResourcesUtil.getColor2(R.color.black_FF121212));
        } else if (gender == 1) {
            maleText.setBackgroundResource(R.drawable.lh_register_gender_sel_bg);
            maleText.setTextColor(ResourcesUtil.getColor2(R.color.white));
            femaleText.setBackgroundResource(R.drawable.lh_register_gender_nor_bg);
            femaleText.setTextColor(ResourcesUtil.getColor2(R.color.black_FF121212));
        }
    }

    private void loadHeadImage() {
        // Shows default_avatar in headImage until a picture is picked.
        ImageManager.loadImage(LHImprovePersonalInfoActivity.this, headImage, "", ImageManager.ImageType.ORIGINAL, R.drawable.default_avatar);
    }

    private void showBirthdayPicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        // The picker allows 1 January 1900 up to the current moment and opens on the stored
        // birthday.
        startDate.set(1900, 0, 1);
        selectedDate.set(birthYear, birthMonth, birthDay);
        new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                birthYear = cal.get(Calendar.YEAR);
                birthMonth = cal.get(Calendar.MONTH);
                birthDay = cal.get(Calendar.DAY_OF_MONTH);
                // The fields take the picked date before this check; the label is refreshed only
                // when isFutureDate returns false, otherwise a warning shows and the label keeps
                // its old text.
                if (TortavioDateUtils.isFutureDate(birthYear, birthMonth, birthDay)) {
                    SnackbarMaker.showWarning(LHImprovePersonalInfoActivity.this, "对不起，你不能设置当前时间以后的某个时期");
                } else {
                    updateBirthdayText();
                }
            }
        }).setSubmitText("完成").setCancelText("取消").setSubmitColor(0xFFFF5046).setCancelColor(0xFFFF5046).setDate(selectedDate).setRangDate(startDate, endDate).build().show();
    }

    @Override
    public void onClick(View v) {
        // Gender taps repaint the buttons only when the value actually changes.
        int i = v.getId();
        if (i==R.id.male_tv) {
            if (gender != 1) {
                gender = 1;
                updateGenderButtons();
            }
        } else if (i==R.id.female_tv) {
            if (gender != 0) {
                gender = 0;
                updateGenderButtons();
            }
        } else if (i==R.id.my_rightview) {
            // Reloads the values from the intent, dropping the typed nickname, chosen gender,
            // birthday and avatar, and registers with the account's own data.
            refreshAndSubmit();
        } else if (i==R.id.head || i==R.id.head_edit) {
            showHeadPicker();
        } else if (i==R.id.user_birthday_ly) {
            SoftInputTools.hideSoftInput(this);
            showBirthdayPicker();
        } else if (i==R.id.enter_tortavio) {
            // An empty field falls back to the account nickname shown as the hint; typed text is
            // used as is, within the 8 characters the filters allow.
            if(TextUtils.isEmpty(nickNameInput.getText().toString())){
                nickname = socialAccount.getDefUserdata().getNickname();
            }else {
                nickname = nickNameInput.getText().toString();
            }
            submitRegistration();
        }
    }

    private void refreshAndSubmit() {
        loadRegisterData();
        submitRegistration();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 101 and 102 are the two sources offered by showHeadPicker. If cropping can't
                // start for either, the picked file is processed and used uncropped.
                case 101:
                    String fileName = PictureActivityUtil.getPhotoPath(this, data);
                    if (fileName != null) {
                        try {
                            PictureActivityUtil.cropPhoto(this, fileName, requestCode);
                        } catch (Exception e) {
                            KTVUtility.processImageFile(new File(fileName));
                            handleCroppedPicture(fileName);
                        }
                    }
                    break;
                case 102:
                    fileName = PictureActivityUtil.getPhotoPath(this, data);
                    try {
                        PictureActivityUtil.cropPhoto(this, fileName, requestCode);
                    } catch (Exception e) {
                        if (fileName != null) {
                            KTVUtility.processImageFile(new File(fileName));
                            handleCroppedPicture(fileName);
                        }
                    }
                    break;
                // The avatar is reloaded, in the small size from the logged-in user's headphoto,
                // only when the returned ischanged extra is true.
                case 103:
                    if (data != null) {
                        boolean ischanged = data.getExtras().getBoolean("ischanged");
                        if (ischanged) {
                            ImageManager.loadImage(this, headImage, UserSessionManager.getCurrentUser().getHeadphoto(), ImageManager.ImageType.SMALL, R.drawable.default_avatar);
                        }
                    }
                    break;
                default:
                    // 402 and 403 carry crop results; both read the cropped file's path with
                    // getCropPath and show it the same way as an uncropped pick.
                    switch (requestCode) {
                        case 402:
                            fileName = PictureActivityUtil.getCropPath(data);
                            handleCroppedPicture(fileName);
                            break;
                        case 403:
                            fileName = PictureActivityUtil.getCropPath(data);
                            handleCroppedPicture(fileName);
                            break;
                    }
                    break;
            }
        }
    }

    private void handleCroppedPicture(String imagePath) {
        File file = new File(imagePath);
        // headFile is set before decoding, so an exception in decode or toCircle only shows the
        // crop error message.
        if (file.exists()) {
            headFile = file;
            try {
                Bitmap big = ImageUtil.decodeScaledFile(imagePath);
                // The circular bitmap is for display only; headFile still points at the file on
                // disk, which is what uploadHead sends.
                big = ImageUtil.toCircle(big);
                BitmapDrawable outerD = new BitmapDrawable(getResources(), big);
                ImageManager.displayDrawable(LHImprovePersonalInfoActivity.this, "", headImage, outerD);
            } catch (Exception e) {
                e.printStackTrace();
                SnackbarMaker.showMessage(this, "图片裁减异常");
            }
        } else {
            SnackbarMaker.showMessage(this, "图片裁减异常");
        }
    }

    private void uploadHead(KTVUser ktvUser, File file) {
        // The user returned by the upload, not the argument, reaches onRegisterDone; on error the
        // progress dialog is hidden and the screen stays open.
        Subscription subs = API.getInstance().getLhAccountApi().uploadHeadPhoto(this, file).subscribe(new KTVSubscriber<KTVUser>(true) {

            @Override
            public void onNext(KTVUser ktvUser) {
                super.onNext(ktvUser);
                onRegisterDone(ktvUser);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressDialog();
            }
        });
        // Added to the inherited subscriptions collection with the activity's other requests.
        subscriptions.add(subs);
    }

    private void showHeadPicker() {
        MMAlert.showActionSheet(LHImprovePersonalInfoActivity.this, getResources().getStringArray(R.array.switch_personal_page_bg), new ActionSheet.SimpleActionSheetListener() {
            @Override
            public void onItemClick(ActionSheet actionSheet, int index) {
                // Index 0 calls takePhoto with 101 and index 1 pickPhoto with 102, the codes
                // onActivityResult handles; other indexes do nothing.
                switch (index) {
                    case 0:
                        PictureActivityUtil.takePhoto(LHImprovePersonalInfoActivity.this, 101);
                        break;
                    case 1:
                        PictureActivityUtil.pickPhoto(LHImprovePersonalInfoActivity.this, 102);
                        break;
                }
            }
        }, KTVApplication.getApplicationContext().getString(R.string.change_default_headphoto));
    }

    private void submitRegistration() {
        // Returns before the progress dialog is shown, so no dialog is left open when offline.
        if (NetworkState.isNetworkUnavailable()) {
            SnackbarMaker.showWarning(R.string.error_network_simple);
            return;
        }
        showProgressDialog("正在注册...");
        // A non-blank phone registers by phone; otherwise the register_type extra picks the type,
        // weixin by default, and the account's openId is the identifier.
        boolean bindByPhone = !StringUtil.isBlank(phone);
        final String birth = formatBirthday();
        // With a session already present no register request is sent; the flow goes straight to
        // the avatar upload or to onRegisterDone with the current user.
        if (!UserSessionManager.isAleadyLogin()) {
            Subscription subs = null;
            if (bindByPhone) {
                subs = API.getInstance().getLhAccountApi().register(this, "phone", phone, token, gender + "", nickname, birth).subscribe(new KTVSubscriber<SocialAccount>(true) {

                    @Override
                    public void onNext(SocialAccount socialAccount) {
                        super.onNext(socialAccount);
                        // A null account from the server only hides the dialog and leaves the
                        // screen open.
                        if (socialAccount != null) {
                            onRegisterSuccess(socialAccount.getUserdata());
                        } else {
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressDialog();
                    }
                });
            } else {
                subs = API.getInstance().getLhAccountApi().register(this, getIntent().getExtras().getString("register_type", "weixin"), socialAccount.getOpenId(), token, gender + "", nickname, birth).subscribe(new KTVSubscriber<SocialAccount>(true) {

                    @Override
                    public void onNext(SocialAccount socialAccount) {
                        super.onNext(socialAccount);
                        if (socialAccount != null) {
                            onRegisterSuccess(socialAccount.getUserdata());
                        } else {
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressDialog();
                    }
                });
            }
            subscriptions.add(subs);
        } else {
            if (headFile != null && headFile.exists()) {
                uploadHead(UserSessionManager.getCurrentUser(), headFile);
            } else {
                onRegisterDone(UserSessionManager.getCurrentUser());
            }
        }
    }

    private void onRegisterSuccess(KTVUser userdata) {
        // The session is stored before any avatar upload is started.
        UserSessionManager.onLoginSuccess("", "", userdata, true);
        if (headFile != null && headFile.exists()) {
            uploadHead(userdata, headFile);
        } else {
            onRegisterDone(userdata);
        }
    }

    private void onRegisterDone(KTVUser ktvUser) {
        hideProgressDialog();
        // This screen finishes before the main screen opens, so back from the main screen does not
        // return here. The login screen that started this one reads the user from the result.
        setResult(RESULT_OK, new Intent().putExtra("rg_result_user", ktvUser));
        finish();
        openMainActivity();
    }

    /**
     * 进入主页。
     */
    private void openMainActivity() {
        // Opens the main screen with an empty bundle.
        LHMainActivity.startWithBundle(this, Bundle.EMPTY);
    }
}
