/*
 * Builds the settings screen, showing the app version, push-notification status, cache size and a
 * login or logout button, and ties each row to its screen or dialog. initView finds the views and
 * sets their first values. onFragmentCreated sets the login text, binds the listeners, sets up the
 * title bar and clears the personal-info guide flag. onResume refreshes whatever may change while
 * the user is away: debug mode, push status, login state, block mode and cache size. The debug,
 * block and upload tools are visible only in debug or auto-test builds. Block mode is kept in
 * KTVPrefs under BLOCK_BUTTON_KEY, and debug mode in the static DataStats.debugMode. Logging out
 * clears the session and restarts the task at the login screen.
 */
package com.ixmerix.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tortavio.account.FirendsGuideManager;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.discovery.fragment.CacheInfoFragment;
import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.UserSessionManager;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.MMAlert;
import com.tortavio.utils.ThrottleUtil;
import com.tortavio.widget.InfoLayout;
import com.ixmerix.R;
import com.ixmerix.account.activity.LHLoginActivity;
import com.ixmerix.feedback.LhUserFeedbackFragment;
import com.ixmerix.personalpage.LHUserInfoActivity;
import com.rx.KTVSubscriber;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 设置
 */
public class LhSettingsFragment extends BaseFragment {

    private static final String TAG = "LhSettingsFragment";
    /**
     * This is the preference key for the block-mode flag. It is always read with a default of
     * false, so block mode counts as off until first toggled.
     */
    public static String BLOCK_BUTTON_KEY = "btn_block_key";

    private InfoLayout editInfoLayout;
    private InfoLayout pushNotificationLayout;
    private InfoLayout feedbackLayout;
    private InfoLayout protocolsLayout; // 用户协议
    private InfoLayout cacheLayout;
    private Button logoutButton;
    private TextView versionText;
    private Button debugButton;

    private Button blockButton;
    private Button uploadButton;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        return inflater.inflate(R.layout.lh_fragment_setting, container, false);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        editInfoLayout = rootView.findViewById(R.id.btn_edit_info);
        pushNotificationLayout = rootView.findViewById(R.id.btn_push_notification);
        feedbackLayout = rootView.findViewById(R.id.setting_feedback);
        protocolsLayout = rootView.findViewById(R.id.setting_user_protocols);
        cacheLayout = rootView.findViewById(R.id.btn_clear);
        logoutButton = rootView.findViewById(R.id.btn_logout);
        versionText = rootView.findViewById(R.id.txt_app_version);
        String name = ResourcesUtil.getString(AppUtil.getAppNameResId());
        // The version line formats the app name and the version name into one resource string.
        versionText.setText(ResourcesUtil.getFormattedString(R.string.lh_settings_app_name_version, name, AppUtil.getVersionName()));
        // A long press shows device info in a snackbar. Returning true consumes the press so no
        // normal click follows.
        versionText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SnackbarMaker.showMessage(AppUtil.getDeviceInfo());
                return true;
            }
        });
        debugButton = rootView.findViewById(R.id.btn_debug);
        blockButton = rootView.findViewById(R.id.btn_block);
        uploadButton = rootView.findViewById(R.id.btn_upload);


        // GONE hides the debug tools and also removes them from the layout, so release builds
        // leave no gap where they would be.
        if (KTVApplication.isDebugBuild() || KTVApplication.isAutoTestBuild()) {
            debugButton.setVisibility(View.VISIBLE);
            blockButton.setVisibility(View.VISIBLE);
            uploadButton.setVisibility(View.VISIBLE);
        } else {
            debugButton.setVisibility(View.GONE);
            blockButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
        }
        // The push status text is set here and refreshed again in onResume.
        if (AppUtil.isNotificationEnabled(getContext())) {
            pushNotificationLayout.setStatusText("已开启");
        } else {
            pushNotificationLayout.setStatusText("已关闭");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text is re-read from the static flag on each resume, since the flag may have changed
        // elsewhere in the process.
        if (DataStats.debugMode) {
            debugButton.setText("Debug模式已开启");
        } else {
            debugButton.setText("Debug模式已关闭");
        }
        if (AppUtil.isNotificationEnabled(getContext())) {
            pushNotificationLayout.setStatusText("已开启");
        } else {
            pushNotificationLayout.setStatusText("已关闭");
        }
        // Login state may change while another screen is open, for example after the login screen
        // returns, so the text is refreshed here.
        if (UserSessionManager.isAleadyLogin()) {
            logoutButton.setText("退出登录");
        } else {
            logoutButton.setText("登录");
        }
        // The block text is updated only in builds where the block button is visible.
        if (KTVApplication.isDebugBuild() || KTVApplication.isAutoTestBuild()) {
            if (KTVPrefs.getDefault().getBoolean(BLOCK_BUTTON_KEY, false)) {
                blockButton.setText("block模式已开启");
            } else {
                blockButton.setText("block模式已关闭");
            }
        }
        //获取缓存大小
        getSubscriptions().add(KTVUtility.getCacheSize().subscribe(new KTVSubscriber<Float>() {
            @Override
            public void onNext(Float mbSize) {
                showCacheSize(mbSize);
            }

            public void showCacheSize(Float mbSize) {
                super.onNext(mbSize);
                //保留两位小数
                mbSize = Math.round(mbSize * 100) / (float) 100;
                cacheLayout.setValueText(mbSize + "M");
            }
        }));
    }

    @Override
    public void updateContent() {
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        //登录状态显示
        if (UserSessionManager.isAleadyLogin()) {
            logoutButton.setText("退出登录");
        } else {
            logoutButton.setText("登录");
        }

        // Listeners are bound once per fragment creation, while onResume only refreshes texts.
        bindClickListeners();
        getTitleBar().setVisibility(View.VISIBLE);
        getTitleBar().setSimpleMode(getString(R.string.setting)); // 标题栏
        getTitleBar().setShowMiniPlayer(false);

        // The guide flag is cleared every time the settings screen opens.
        markPersonalInfoGuideShown();
    }

    /**
     * 标识新手修改完资料提示已展示,去除更改资料红点
     */
    private void markPersonalInfoGuideShown() {
        // The key ends with the user id, so each account on the device has its own flag; id 42
        // gives config_guide_personal_info_dot_show42.
        String userId = UserSessionManager.getCurrentUser().getUserId();
        KTVPrefs.getDefault().putBoolean("config_guide_personal_info_dot_show" + userId, false);
    }

    private void bindClickListeners() {
        //编辑资料设置
        editInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A logged-in user goes straight to the info editor. Otherwise an alert offers to
                // start login, and either button dismisses it.
                if (UserSessionManager.isAleadyLogin()) {
                    LHUserInfoActivity.launch(getContext());
                } else {
                    MMAlert.showAlert(getActivity(), "登录后才能进行此项操作，\n是否立即登录？",
                            "", "立即登录", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    LHLoginActivity.startLogin(getActivity(), -1);
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        //退出登录
        logoutButton.setOnClickListener(logoutClickListener);

        //清空缓存
        cacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStats.onEvent(getActivity(), "清空缓存");
                // This row opens the cache info screen instead of clearing the cache directly.
                CommonFragmentActivity.launch(getActivity(), CacheInfoFragment.class.getName());
            }
        });
        pushNotificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataStats.onEvent("set_pushset_click");
                // For a logged-in user the first listener only dismisses. The second logs an event
                // and opens the system notification settings, and onResume refreshes the status on
                // return.
                if (UserSessionManager.isAleadyLogin()) {
                    MMAlert.showAlert(getContext(), "重要提醒：关闭推送通知设置有可能错过重要提醒哦",
                            null, "取消", "去设置", true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DataStats.onEvent("pushset_closepush_pop_click");
                                    AppUtil.openNotificationSettings(getContext());
                                }
                            });
                } else {
                    MMAlert.showAlert(getActivity(), "登录后才能进行此项操作，\n是否立即登录？",
                            "", "立即登录", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    LHLoginActivity.startLogin(getActivity(), -1);
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
        //反馈建议
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // These extras ask CommonFragmentActivity to show a title bar with the given title
                // above the feedback fragment.
                bundle.putBoolean("SHOW_TITLE_BAR", true);
                bundle.putString("title_bar_title", "用户反馈");
                CommonFragmentActivity.launch(getContext(), LhUserFeedbackFragment.class.getName(), bundle);
            }
        });

        //打开、关闭页面埋点统计
        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This flips the process-wide static flag, which affects every DataStats caller,
                // and the button text follows the new value.
                DataStats.debugMode = !DataStats.debugMode;
                if (DataStats.debugMode) {
                    debugButton.setText("Debug模式已开启");
                } else {
                    debugButton.setText("Debug模式已关闭");
                }
            }
        });
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (KTVApplication.isDebugBuild() || KTVApplication.isAutoTestBuild()) {
                    // The stored flag is read and inverted, then written back, so a stored false
                    // becomes true, and the text shows the new state.
                    boolean newState = !KTVPrefs.getDefault().getBoolean(BLOCK_BUTTON_KEY, false);
                    KTVPrefs.getDefault().putBoolean(BLOCK_BUTTON_KEY, newState);
                    if (newState) {
                        blockButton.setText("block模式已开启");
                    } else {
                        blockButton.setText("block模式已关闭");
                    }
                }
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload proceeds only when ThrottleUtil allows it for a 30000 ms window, so
                // repeated taps within that window do nothing.
                if (ThrottleUtil.getInstance().isAllowed(30000)) {
                    final File cacheDir = KTVUtility.getStatsFileDir();
                    // The directory scan runs on the io scheduler instead of the main thread.
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            if (cacheDir.exists() && cacheDir.isDirectory()) {
                                // Each file is uploaded separately and deleted only in
                                // onCompleted. A file whose upload fails stays in the directory.
                                for (final File file : cacheDir.listFiles()) {
                                    API.getInstance().getStatsApi().uploadFile(file).subscribe(new KTVSubscriber<Object>() {
                                        @Override
                                        public void onCompleted() {
                                            if (file != null && file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io()).subscribe(new KTVSubscriber<Object>() {
                    });

                }
            }
        });
        protocolsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page in the in-app browser fragment.
                SmallBrowserFragment.showActivity(getContext(), "https://app.service.example/agreement/agreement.html");
            }
        });
    }

    /**
     * A logged-in user gets a confirmation dialog before logging out; anyone else is sent to the
     * login screen.
     */
    public View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (UserSessionManager.isAleadyLogin()) {
                String desc1 = getString(R.string.logout_tip);
                String desc2 = "";
                MMAlert.showAlert(getActivity(), desc1, desc2,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The order matters here: the button text is switched first, then
                                // the manual-logout flag is stored, then the session is cleared
                                // before the guide state is reset.
                                logoutButton.setText(R.string.login);
                                KTVPrefs.getDefault().putBoolean("logout_by_me", true); // 标识为手动退出登录
                                UserSessionManager.logout(true);
                                FirendsGuideManager.resetGuideState(); // 退出登录，重置新手引导状态
                                dialog.dismiss();
                                //登录页面
                                Intent intent = new Intent(getActivity(), LHLoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                // pressing back on the login screen cannot return to settings or
                                // any other screen from the old session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                LHLoginActivity.startLogin(getActivity(), -1);
            }
        }

    };

    @Override
    protected boolean isShowMiniPlayer() {
        return false;
    }
}
