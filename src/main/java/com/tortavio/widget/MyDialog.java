/*
 * A Dialog filled from the my_dialog layout. An empty title hides the title view, and a null
 * content view leaves the content frame empty. Each button is shown only when its text is
 * non-empty. A button tap calls its listener with this dialog and the matching DialogInterface
 * button constant, then calls dismiss.
 */
package com.tortavio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortavio.R;

/**
 * Dialog with a title, a custom content view and up to two buttons. A button tells its listener
 * and then dismisses the dialog; Dialog.dismiss does nothing while mShowing is false, which
 * BaseReport uses to keep it open.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, String title, View content, String okText, String cancelText,
                    final OnClickListener okListener, final OnClickListener cancelListener) {
        super(context);
        // Must come before setContentView; the window rejects feature requests once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_dialog);
        TextView titleView = (TextView) findViewById(R.id.my_dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        if (content != null) {
            ((FrameLayout) findViewById(R.id.my_dialog_content)).addView(content,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        bindButton((Button) findViewById(R.id.my_dialog_ok), okText, okListener, DialogInterface.BUTTON_POSITIVE);
        bindButton((Button) findViewById(R.id.my_dialog_cancel), cancelText, cancelListener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(Button button, String text, final OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // which is BUTTON_POSITIVE for the ok button and BUTTON_NEGATIVE for cancel,
                    // so one listener can serve both.
                    listener.onClick(MyDialog.this, which);
                }
                // Runs after the listener, so the listener sees the dialog still open and may
                // affect whether this call closes it.
                dismiss();
            }
        });
    }
}
