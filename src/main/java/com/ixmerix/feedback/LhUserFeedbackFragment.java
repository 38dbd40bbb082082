/*
 * Collects free-text feedback and keeps a counter under the field updated as the user types. A tap
 * on the submit view sends the trimmed text through the shared API and closes the host activity
 * once the request emits a value. createView inflates the layout and wires the listeners through
 * initViews, so the view fields are set only after createView has run.
 */
package com.ixmerix.feedback;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavio.api.API;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.lifecycle.components.RxFragment;
import com.ixmerix.R;
import com.rx.KTVSubscriber;

public class LhUserFeedbackFragment extends RxFragment {


    private static final String TAG = "LhUserFeedbackFragment";
    private EditText feedbackContent;
    private TextView amountText;
    private TextView submitButton;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.lh_fragment_user_feedback, container, false);

        initViews(rootView);

        return rootView;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {

    }


    private void initViews(View view) {

        feedbackContent = (EditText) view.findViewById(R.id.txt_feedback_content);
        amountText = (TextView) view.findViewById(R.id.txt_text_amount);
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The count is the raw length with spaces included, so "  ab " shows 5 although
                // only "ab" would be sent.
                int amount = s == null ? 0 : s.length();
                // Each edit rewrites the whole counter text through the formatted string resource,
                // with the current length as its argument.
                amountText.setText(ResourcesUtil.getFormattedString(R.string.lh_feedback_amount_400, amount));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton = (TextView) view.findViewById(R.id.btn_feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    private void submitFeedback() {

        // The text is trimmed first, and a field that is empty after trimming is rejected here.
        // The trimmed string is the one actually sent.
        String content = feedbackContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            SnackbarMaker.showMessage("请填写反馈内容");
            return;
        }

        // An empty field never reaches this request, because of the early return above.
        API.getInstance().getLhKtvApi().sendFeedback(content).subscribe(new KTVSubscriber<Object>() {

            @Override
            public void onNext(Object o) {

                // The success message and closing the activity both come before the parent
                // subscriber's onNext is called.
                SnackbarMaker.showSuccess("提交成功");
                finishActivity();
                super.onNext(o);
            }

            @Override
            public void onError(Throwable e) {

                // Failure is left to the parent subscriber; nothing clears the field, so the user
                // can tap submit again with the same text.
                super.onError(e);

            }
        });


    }
}
