/*
 * Hosts the verification UI, built entirely in code: a back/close bar, a container and a spinner.
 * The container holds either the slider pieces (FingerView and BoundaryView) or a numeric code
 * field with a submit button. Callers configure it through the static start(), whose values live
 * in static fields that onCreate reads, so a second start overwrites the first one's listeners.
 * Submitting shows the spinner and sends message 100023 to messageHandler. Answers arrive through
 * resultHandler on the main thread, where onVerifyResult reports to the result listener and then
 * either finishes or shows a retry popup.
 */
package com.alibaba.verificationsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.security.jaq.CaptchaClient;

import org.json.JSONObject;

import java.io.File;

/**
 * The verification screen: a slider (no captcha) the user drags into the target, or a code sent
 * by SMS or call that the user types in. The answer of the captcha service goes to the
 * {@link VerifyResultListener}; back and close go to the {@link BackPressListener}.
 */
public class VerifyActivity extends Activity {
    static final String PARAM_TYPE = "type";
    static final String PARAM_SESSION = "session_id";
    static final String PARAM_PHONE = "phone";
    static final String PARAM_CODE = "code";
    static final String PARAM_DATA = "data";
    private static final String EXTRA_PHONE = "phone";

    /** How the user proves being there. */
    public enum VerifyType {
        NOCAPTCHA, SMS, CALL
    }

    /** Where a failure came from. */
    enum ErrorType {
        ERROR_FROM_SERVER, ERROR_FROM_CLIENT, ERROR_FROM_BUSSINESS
    }

    public interface BackPressListener {
        void onNotifyBackPressed();
    }

    public interface VerifyResultListener {
        /** code is 0 on success, else the service's or the client's error code. */
        void onResult(boolean success, int code);
    }

    /**
     * Static so that start(), which has no instance, can hand listeners and settings to the
     * activity it launches; they outlive the activity until the next start.
     */
    static BackPressListener backPressListener;
    static VerifyResultListener resultListener;
    static VerifyType verifyType = VerifyType.NOCAPTCHA;
    static String sessionId;
    static String infoToken;
    static String hostEnv;
    static String apiVersion = "1.0";
    static int screenWidth;
    static String resourceDirectory;
    /**
     * One client shared by every instance; onCreate copies it into captchaClient.
     */
    static CaptchaClient client = new CaptchaClient();

    CaptchaClient captchaClient;
    SharedPreferences prefs;
    String phoneNumber;
    FrameLayout container;
    View contentView;
    View popupView;
    LoadingView loadingView;
    FingerView fingerView;
    BoundaryView boundaryView;
    EditText codeInput;
    Button submitButton;
    /**
     * fingerValid and inBoundary track the current slide; loadVerifyView, onVerifySuccess and
     * resetState clear them.
     */
    boolean fingerValid;
    boolean inBoundary;
    final Handler messageHandler = new VerifyMessageHandler(this);
    final Runnable verifyRequest = new VerifyRequestTask(this);
    final Runnable showViewRunnable = new Runnable() {
        @Override
        public void run() {
            contentView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Bound to the main looper, so onVerifyResult may touch views even when the message is sent
     * from a worker thread.
     */
    final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onVerifyResult(msg);
        }
    };

    /**
     * Opens the screen for the session; the listeners stay set until the next start.
     */
    public static void start(Context context, VerifyType type, String session, String phone,
                             BackPressListener backListener, VerifyResultListener listener) {
        verifyType = type;
        sessionId = session;
        backPressListener = backListener;
        resultListener = listener;
        Intent intent = new Intent(context, VerifyActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        // Starting an activity from a context that is not an activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captchaClient = client;
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE);
        prefs = getSharedPreferences("ali_vsdk_resources", MODE_PRIVATE);
        // Static fields refreshed on each create. screenWidth must be set before loadVerifyView,
        // which places the target box from it.
        resourceDirectory = new File(getFilesDir(), "ali_vsdk").getAbsolutePath();
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new BackClickListener(this));
        Button close = new Button(this);
        close.setText("关闭");
        close.setOnClickListener(new FinishClickListener(this));
        bar.addView(back);
        bar.addView(close);
        root.addView(bar);
        container = new FrameLayout(this);
        // Height 0 with weight 1 lets the container take all the height left between the bar and
        // the spinner.
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        loadingView = new LoadingView(this);
        loadingView.setVisibility(View.INVISIBLE);
        root.addView(loadingView);
        contentView = root;
        contentView.setVisibility(View.INVISIBLE);
        setContentView(root);
        loadVerifyView(verifyType);
        messageHandler.post(new PostViewRunnable(this));
    }

    /**
     * Builds the view of the type in the container: the slider, or the code field and submit.
     */
    void loadVerifyView(VerifyType type) {
        // Clearing first lets the view be rebuilt for another type, or after a failure, without
        // stacking old children; the slide flags are reset along with it.
        container.removeAllViews();
        fingerValid = false;
        inBoundary = false;
        if (type == VerifyType.NOCAPTCHA) {
            float density = getResources().getDisplayMetrics().density;
            // Sizes are in dp scaled by density. Example at density 2 with screenWidth 1080:
            // radius is 48 and the knob sits at (96, 160). The target box spans (840, 88) to
            // (1032, 232), four radii wide and three high, so the knob's two-radius diameter fits
            // inside.
            float radius = 24 * density;
            float centerY = 80 * density;
            fingerView = new FingerView(this);
            fingerView.setGeometry(radius * 2, centerY, radius);
            boundaryView = new BoundaryView(this);
            boundaryView.setBoundary(screenWidth - radius * 5, centerY - radius * 1.5f,
                    screenWidth - radius, centerY + radius * 1.5f);
            container.addView(boundaryView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(fingerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.setOnTouchListener(new VerifyTouchListener(this));
        } else {
            // Removes the slider's touch listener in case the container showed the slider before.
            container.setOnTouchListener(null);
            LinearLayout form = new LinearLayout(this);
            form.setOrientation(LinearLayout.VERTICAL);
            codeInput = new EditText(this);
            codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            codeInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
            submitButton = new Button(this);
            // Looks up an id named "submit" in the app's resources; getIdentifier returns 0 when
            // no such id exists.
            submitButton.setId(getResources().getIdentifier("submit", "id", getPackageName()));
            submitButton.setText("提交");
            submitButton.setOnClickListener(new SubmitClickListener(this));
            form.addView(codeInput);
            form.addView(submitButton);
            container.addView(form);
        }
    }

    /** Trims what the user typed. */
    void updateCodeInput() {
        if (codeInput != null) {
            String code = codeInput.getText().toString().trim();
            // Writes back only when trimming changed something, since setText fires text watchers
            // and moves the cursor.
            if (!code.equals(codeInput.getText().toString())) {
                codeInput.setText(code);
            }
        }
    }

    /** Sends the typed code to the service. */
    void submitCode() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
        // What message 100023 triggers is decided by messageHandler; the spinner stays visible
        // until onVerifyResult hides it.
        messageHandler.sendEmptyMessage(100023);
    }

    void onEnterBoundary() {
        boundaryView.setHighlighted(true);
    }

    void onLeaveBoundary() {
        boundaryView.setHighlighted(false);
    }

    /** The knob was released in the target: the slide goes to the service. */
    void onVerifySuccess() {
        fingerValid = false;
        submitCode();
    }

    /** Forgets the touch and re-enables submitting. */
    void resetState() {
        fingerValid = false;
        inBoundary = false;
        if (submitButton != null) {
            submitButton.setClickable(true);
        }
    }

    String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Writes the high nibble, then the low nibble, each as one hex digit. Example: byte -1
            // gives (b >> 4) & 0xF = 15 and b & 0xF = 15, so "ff", which is upper-cased to "FF";
            // 0x3A gives "3A". The output is always twice the input length.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString().toUpperCase();
    }

    private void onVerifyResult(Message msg) {
        loadingView.setVisibility(View.INVISIBLE);
        // Message 100004 is the only success: the listener gets (true, 0) and the screen closes.
        // Every other message counts as a failure.
        if (msg.what == 100004) {
            if (resultListener != null) {
                resultListener.onResult(true, 0);
            }
            finish();
            return;
        }
        // The failure code comes from arg2, unless arg1 marks a server error and obj is a
        // JSONObject holding "code". Example: arg1 = ERROR_FROM_SERVER.ordinal() (0), arg2 = 7 and
        // obj {"code": 1002} give 1002; without "code" the result stays 7.
        int code = msg.arg2;
        if (msg.arg1 == ErrorType.ERROR_FROM_SERVER.ordinal() && msg.obj instanceof JSONObject) {
            code = ((JSONObject) msg.obj).optInt("code", code);
        }
        if (resultListener != null) {
            resultListener.onResult(false, code);
        }
        showRetryPopup();
    }

    /** A notice over the verify view; its button takes it away and reloads the view. */
    private void showRetryPopup() {
        LinearLayout popup = new LinearLayout(this);
        popup.setOrientation(LinearLayout.VERTICAL);
        popup.setBackgroundColor(Color.WHITE);
        TextView text = new TextView(this);
        text.setText("验证失败，请重试");
        Button retry = new Button(this);
        retry.setText("重试");
        retry.setOnClickListener(new RemoveViewClickListener(this));
        popup.addView(text);
        popup.addView(retry);
        // Kept so the popup can be taken out of the container later.
        popupView = popup;
        container.addView(popup);
    }

    @Override
    public void onBackPressed() {
        if (backPressListener != null) {
            backPressListener.onNotifyBackPressed();
        }
        // The listener is told before super.onBackPressed finishes the activity.
        super.onBackPressed();
    }
}
