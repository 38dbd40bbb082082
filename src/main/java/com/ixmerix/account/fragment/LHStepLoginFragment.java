/*
 * Runs a two-step phone login inside LHLoginActivity: step 0 asks for the phone number and shows
 * the third-party area, and step 1 asks for the SMS code. stepState records the current step and
 * decides what the entry button, the close button and back do. The presenter receives this
 * fragment, its subscriptions and the handler, and sends and verifies codes. MyHandler turns
 * queued messages into a per-second countdown on the verify-code button. hideKeyboardIfOutside
 * compares touch points with the screen rectangles of the two inputs, captured after layout.
 */
package com.ixmerix.account.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.module.login.IOnBackPressed;
import com.tortavio.register.util.SimpleTextWatcher;
import com.tortavio.utils.MMAlert;
import com.tortavio.widget.ActionSheet;
import com.tortavio.widget.ClearEditText;
import com.ixmerix.R;
import com.ixmerix.account.activity.LHLoginActivity;
import com.ixmerix.account.presenter.LHStepLoginFragmentPresenter;
import com.ixmerix.account.widget.LHPhoneCodeView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements IOnBackPressed so that step 1 can consume a back press and return to step 0.
 */
public class LHStepLoginFragment extends BaseFragment implements View.OnClickListener, IOnBackPressed {


    private Button entryButton;
    private TextView verifyCodeButton;
    private View phoneEditLayout;
    private View checkCodeLayout;
    private View thirdLayout;
    private View frameLayout;
    private TextView subTitleText;

    private ImageView closeButton;
    private TextView licenseText;
    private TextView titleText;
    private ClearEditText phoneEdit;
    private LHPhoneCodeView codeEdit;
    private ImageView checkedBox;
    /**
     * 0 for the phone step, 1 for the code step; written only by setStep.
     */
    private int stepState;
    /**
     * Seconds left on the resend countdown. Reset to 60 when the countdown ends or the user leaves
     * step 1.
     */
    private int countdown = 60;
    private LHStepLoginFragmentPresenter presenter;
    /**
     * Screen-coordinate bounds of the two inputs, filled after the first layout pass; both stay
     * empty until then.
     */
    private Rect phoneEditRect = new Rect();
    private Rect codeEditRect = new Rect();
    /**
     * Handed to the presenter in onFragmentCreated. Its what-0 messages are removed when the user
     * leaves step 1.
     */
    private Handler handler = new MyHandler(this);

    /**
     * Holds the fragment only weakly, so a delayed tick still in the queue does not keep a
     * destroyed fragment reachable.
     */
    static class MyHandler extends Handler {
        WeakReference<LHStepLoginFragment> fragmentRef;

        MyHandler(LHStepLoginFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * True when the reference is gone or the fragment reports it is not alive. A tick is then
         * dropped without rescheduling, which ends the countdown.
         */
        boolean isFragmentInvalid() {
            return fragmentRef == null
                    || fragmentRef.get() == null
                    || fragmentRef.get() == null
                    || !fragmentRef.get()
                    .isAlive();
        }

        /**
         * Each message decrements countdown and re-posts itself one second later while countdown
         * is above 1. From 60 the button shows 59s, 58s and so on down to 1s; the next tick finds
         * 1, restores 60, re-enables the button and puts back the send label. A message of any
         * what value starts a tick, but rescheduling always uses 0.
         */
        @Override
        public void handleMessage(Message msg) {
            LHStepLoginFragment fragment = fragmentRef.get();
            if (!isFragmentInvalid()) {
                super.handleMessage(msg);
                if (fragment.countdown > 1) {
                    fragment.countdown--;
                    // Disabled again on every tick, so no new code can be requested while the
                    // countdown runs.
                    fragment.verifyCodeButton.setEnabled(false);
                    fragment.verifyCodeButton.setText(
                            String.format("%ds", new Object[]{Integer.valueOf(
                                    fragment.countdown)}));
                    sendEmptyMessageDelayed(0, 1000);
                    return;
                }
                fragment.countdown = 60;
                fragment.verifyCodeButton.setEnabled(true);
                fragment.verifyCodeButton.setText(R.string.login_send_verifycode);
            }
        }
    }

    /**
     * Takes no arguments; all state comes from the host activity and user input.
     */
    public static LHStepLoginFragment newInstance() {
        return new LHStepLoginFragment();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the framework adds the view to the container itself.
        return inflater.inflate(R.layout.lh_step_login_fragment, container, false);
    }


    @Override
    public void onFragmentCreated(@Nullable Bundle savedInstanceState) {
        // Must run before any click that reaches the presenter, which shares the fragment's
        // subscriptions and the countdown handler.
        presenter = new LHStepLoginFragmentPresenter(this);
        presenter.setSubscriptions(mSubscriptions);
        presenter.setHandler(handler);
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        phoneEdit = (ClearEditText) view.findViewById(R.id.phone_edit);
        codeEdit = (LHPhoneCodeView) view.findViewById(R.id.verifycode_edit);
        verifyCodeButton = (TextView) view.findViewById(R.id.verify_code_button);
        entryButton = (Button) view.findViewById(R.id.entry_button);
        subTitleText = (TextView) view.findViewById(R.id.login_sub_title);
        phoneEditLayout = view.findViewById(R.id.phone_edit_layout);
        checkCodeLayout = view.findViewById(R.id.input_checkcode_layout);
        thirdLayout = view.findViewById(R.id.third_layout);
        frameLayout = view.findViewById(R.id.frame_layout);
        verifyCodeButton.setOnClickListener(this);
        entryButton.setOnClickListener(this);
        // Posted so the rectangle is read after layout; read any earlier, it would be empty.
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.getGlobalVisibleRect(phoneEditRect);
            }
        });
        codeEdit.post(new Runnable() {
            @Override
            public void run() {
                codeEdit.getGlobalVisibleRect(codeEditRect);
            }
        });
        // Starts disabled. In this class only the handler's final tick enables it again.
        verifyCodeButton.setEnabled(false);
        phoneEdit.setLimitLength(11);
        phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    s.length();
                }
            }
        });
        titleText = (TextView) view.findViewById(R.id.login_title);
        closeButton = (ImageView) view.findViewById(R.id.btn_close);
        // In step 0 the host treats this as back. In step 1 it returns to step 0, drops any
        // pending tick and resets countdown so the next code request starts at 60. Other stepState
        // values do nothing.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stepState == 0) {
                    getActivity().onBackPressed();
                } else if (stepState == 1) {
                    setStep(0);
                    handler.removeMessages(0);
                    countdown = 60;
                }
            }
        });
        licenseText = (TextView) view.findViewById(R.id.mobile_lic_tv);
        // Adds the underline flag while keeping the existing paint flags.
        licenseText.setPaintFlags(licenseText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        licenseText.setText("《用户协议和隐私政策》");
        licenseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallBrowserFragment.showActivity(getContext(),
                                                  "https://app.example/agreement/agreement.html");
            }
        });
        checkedBox = (ImageView) view.findViewById(R.id.login_checked_cb);
        // The agreement box starts checked, and the entry button refuses to continue while it is
        // unchecked.
        checkedBox.setSelected(true);
        checkedBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedBox.setSelected(!checkedBox.isSelected());
            }
        });
        // setStep(0) needs the views found above. bindViews then wires the activity's social
        // buttons, so getLoginActivity must be non-null here.
        setStep(0);
        getLoginActivity().bindViews();
    }


    /**
     * Step 0 shows the phone input and third-party area and hides the keyboard. Step 1 hides them,
     * clears any old code, fills the subtitle with the typed phone and asks for the keyboard on
     * the code field. Any other value changes no views but still becomes stepState.
     */
    public void setStep(int step) {
        if (getLoginActivity() != null) {
            getLoginActivity().readIntentExtras();
        }
        if (getLoginActivity() != null) {
            getLoginActivity().isForcedLogin();
        }
        // getActivity must be non-null here, because the input manager comes from it.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        switch (step) {
            case 0:
                phoneEditLayout.setVisibility(View.VISIBLE);
                checkCodeLayout.setVisibility(View.GONE);
                entryButton.setText("手机登录");
                thirdLayout.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.VISIBLE);
                imm.hideSoftInputFromWindow(codeEdit.getEditText().getWindowToken(), 0);
                break;
            case 1:
                phoneEditLayout.setVisibility(View.GONE);
                checkCodeLayout.setVisibility(View.VISIBLE);
                codeEdit.clearInput();
                entryButton.setText(ResourcesUtil.getString(R.string.login_enter));
                thirdLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.GONE);
                // The keyboard is requested twice: once immediately below, and once more after 200
                // ms on the main thread.
                AQUtility.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imm.showSoftInput(codeEdit
                                                  .getEditText(), InputMethodManager
                                                  .SHOW_IMPLICIT);
                    }
                }, 200L);
                imm.showSoftInput(codeEdit.getEditText(), InputMethodManager.SHOW_IMPLICIT);
                // The subtitle uses the phone text as typed, without checking it again.
                String phone = phoneEdit.getEditableText().toString();
                subTitleText.setText(ResourcesUtil.getFormattedString(R.string.login_sub_title, phone));
                break;


        }
        this.stepState = step;
    }

    /**
     * Returns null when the host is any other activity or the fragment is detached, since
     * instanceof is false for null.
     */
    public LHLoginActivity getLoginActivity() {
        if ((getActivity() instanceof LHLoginActivity)) {
            return (LHLoginActivity) getActivity();
        }
        return null;
    }

    /**
     * Takes raw screen coordinates and hides the keyboard only when the point lies in neither
     * input's rectangle. Before the posted runnables fill the rectangles, both are empty and every
     * point counts as outside.
     */
    public void hideKeyboardIfOutside(int rawX, int rawY) {
        if ((!phoneEditRect.contains(rawX, rawY)) && (!codeEditRect.contains(rawX,
                                                                             rawY))) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
    }

    /**
     * Option 0 resends a code to a valid phone, with false as the second argument and no progress
     * dialog. An invalid phone instead shakes and focuses the field and shows an error. Option 1
     * clears the phone field and focuses it for a new number.
     */
    public void showResendCodeDialog() {
        MMAlert.showActionSheet(getContext(), getString(R.string.login_resendcode_tips),
                  getResources().getStringArray(
                          R.array.login_resendcode_array), getString(R.string.cancel),
                  new ActionSheet.SimpleActionSheetListener() {
                      @Override
                      public void onItemClick(ActionSheet actionSheet, int clickedMenuIndex) {
                          switch (clickedMenuIndex) {
                              case 0:
                                  String phone = phoneEdit.getEditableText().toString();
                                  if ((!StringUtil.isBlank(phone))
                                          && (StringUtil.isPhoneNumber(phone))) {
                                      presenter.sendSmsCode(phone, false);
                                      return;
                                  } else {
                                      phoneEdit.startAnimation(
                                              AnimationUtils.loadAnimation(
                                                      getContext(), R.anim.shake));
                                      phoneEdit.requestFocus();
                                      SnackbarMaker.showError(getContext(), getString(R.string
                                                                                      .login_phone_error));
                                      return;
                                  }
                              case 1:
                                  phoneEdit.requestFocus();
                                  phoneEdit.setText("");
                                  break;
                          }
                      }
                  });
    }

    @Override
    public void onClick(View v) {
        // The host activity sees every click first, then this switch handles the fragment's own
        // buttons.
        getLoginActivity().getSuperClick(v);
        switch (v.getId()) {
            // The verify button sends with true as the second argument, while the step 0 entry
            // path and the resend sheet send with false. A failed check shakes the phone field and
            // shows the phone error instead of sending.
            case R.id.verify_code_button: {
                codeEdit.getEditText().requestFocus();
                String phone = phoneEdit.getEditableText().toString();
                if ((StringUtil.isBlank(phone)) || (!StringUtil.isPhoneNumber(phone))) {
                    phoneEdit.startAnimation(
                            AnimationUtils.loadAnimation(getContext(), R.anim.shake));
                    phoneEdit.requestFocus();
                    SnackbarMaker.showError(getContext(), getString(R.string.login_phone_error));
                } else {
                    showProgressDialog(getString(R.string.login_verifycode_loading));
                    presenter.sendSmsCode(phone, true);
                }
                break;
            }
            case R.id.entry_button:
                // The agreement check applies in both steps before anything else runs.
                if (!checkedBox.isSelected()) {
                    SnackbarMaker.showError(getContext(), "请先勾选《用户协议和隐私政策》");
                    return;
                }
                // In step 0 the entry button only requests a code; this class never calls
                // setStep(1) itself.
                if (stepState == 0) {
                    codeEdit.getEditText().requestFocus();
                    String phone = phoneEdit.getEditableText().toString();
                    if ((StringUtil.isBlank(phone)) || (!StringUtil.isPhoneNumber(phone))) {
                        phoneEdit.startAnimation(
                                AnimationUtils.loadAnimation(getContext(), R.anim.shake));
                        phoneEdit.requestFocus();
                        SnackbarMaker.showError(getContext(), getString(R.string.login_phone_error));
                    } else {
                        showProgressDialog(getString(R.string.login_verifycode_loading));
                        presenter.sendSmsCode(phone, false);
                    }
                    return;
                }
                // Step 1 requests storage permission with code 5 before verifying. The inputs are
                // checked again inside the callback, since the grant may arrive later. A denial
                // shows nothing and skips verification.
                PermissionManager
                        .requestPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 5,
                                                   new PermissionManager.PermissionCallback() {
                                                       @Override
                                                       public void onPermissionsGranted(int requestCode, List<String>
                                                               permissions) {
                                                           String phone = phoneEdit
                                                                   .getEditableText().toString();
                                                           String phoneCode = codeEdit
                                                                   .getPhoneCode();
                                                           // A phone that has become invalid shows the phone
                                                           // error, and a blank code shakes the code field.
                                                           // Only when both are present is the progress dialog
                                                           // shown and the code verified.
                                                           if ((StringUtil.isBlank(phone))
                                                                   || (!StringUtil
                                                                   .isPhoneNumber(phone))) {
                                                               SnackbarMaker.showError(getContext(),
                                                                               ResourcesUtil
                                                                                       .getString(R.string
                                                                                                  .login_phone_error));
                                                           } else if (StringUtil
                                                                   .isBlank(phoneCode)) {
                                                               codeEdit.startAnimation(
                                                                       AnimationUtils.loadAnimation(
                                                                               getContext(),
                                                                               R.anim.shake));
                                                               codeEdit.getEditText().requestFocus();
                                                               SnackbarMaker.showError(getContext(),
                                                                               getString(R.string
                                                                                                 .login_code_error));
                                                           } else {
                                                               showProgressDialog();
                                                               if (presenter != null) {
                                                                   presenter
                                                                           .verifyPhoneCode(phone, phoneCode);
                                                               }
                                                           }
                                                       }

                                                       @Override
                                                       public void onPermissionsDenied(int requestCode, List<String>
                                                               permissions) {
                                                       }
                                                   });
                break;
            // Opens the resend choices.
            case R.id.receive_code_error:
                showResendCodeDialog();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (stepState == 1) {
            setStep(0);
            handler.removeMessages(0);
            countdown = 60;
            return true;
        }
        return false;
    }
}
