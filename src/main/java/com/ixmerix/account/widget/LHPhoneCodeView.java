/*
 * Shows a six-slot verification code entry built on one hidden EditText. Each character typed into
 * the EditText is moved into an ordered list and the EditText is emptied again. refreshCodes then
 * copies the list into the six TextViews and tells the listener whether the code is complete. The
 * delete key removes the last entry the same way, getPhoneCode joins the list, and clearInput
 * resets everything without calling the listener.
 */
package com.ixmerix.account.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmerix.R;

import java.util.ArrayList;
import java.util.List;

public class LHPhoneCodeView extends RelativeLayout {

    private Context context;

    private EditText codeInput;

    /**
     * Entered characters in input order, never more than six; this list is the single source for
     * the slots and for getPhoneCode.
     */
    private List<String> codes = new ArrayList<>();

    private TextView textCode1;
    private TextView textCode2;
    private TextView textCode3;
    private TextView textCode4;
    private TextView textCode5;
    private TextView textCode6;

    private View divider1;
    private View divider2;
    private View divider3;
    private View divider4;
    private View divider5;
    private View divider6;

    private OnInputListener inputListener;

    private InputMethodManager inputMethodManager;

    public LHPhoneCodeView(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public LHPhoneCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lh_phone_code_layout, this);

        bindViews(view);
        setupListeners();
    }

    private void bindViews(View view) {
        textCode1 = (TextView) view.findViewById(R.id.tv_code1);
        textCode2 = (TextView) view.findViewById(R.id.tv_code2);
        textCode3 = (TextView) view.findViewById(R.id.tv_code3);
        textCode4 = (TextView) view.findViewById(R.id.tv_code4);
        textCode5 = (TextView) view.findViewById(R.id.tv_code5);
        textCode6 = (TextView) view.findViewById(R.id.tv_code6);

        codeInput = (EditText) view.findViewById(R.id.et_code);

        divider1 = view.findViewById(R.id.v1);
        divider2 = view.findViewById(R.id.v2);
        divider3 = view.findViewById(R.id.v3);
        divider4 = view.findViewById(R.id.v4);
        divider5 = view.findViewById(R.id.v5);
        divider6 = view.findViewById(R.id.v6);
    }

    private void setupListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each typed character is moved into the code list and the hidden input is emptied again
                if (s != null && s.length() > 0) {
                    // Clearing the input calls this watcher again with empty text, which the
                    // length check skips, so each keystroke is handled once. Text that arrives in
                    // one change, such as a paste, becomes one entry and fills one slot.
                    codeInput.setText("");
                    // Once six entries exist, further input is dropped, though the input is still
                    // cleared.
                    if (codes.size() < 6) {
                        codes.add(s.toString());
                        refreshCodes();
                    }
                }
            }
        });

        codeInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete removes the last entered character
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only the key-down half of a delete press counts. With an empty list the
                    // event is not consumed, so the EditText handles the key itself.
                    if (codes.size() > 0) {
                        codes.remove(codes.size() - 1);
                        refreshCodes();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Slot n shows entry n-1 or is blanked. For example, with three entries the last three slots
     * are cleared, which is how a deleted character disappears from its slot.
     */
    private void refreshCodes() {
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        String code5 = codes.size() >= 5 ? codes.get(4) : "";
        String code6 = codes.size() >= 6 ? codes.get(5) : "";

        textCode1.setText(code1);
        textCode2.setText(code2);
        textCode3.setText(code3);
        textCode4.setText(code4);
        textCode5.setText(code5);
        textCode6.setText(code6);

        notifyInputListener();
    }

    private void notifyInputListener() {
        if (inputListener == null) {
            return;
        }
        // Completion is tied to exactly four entries: typing the fourth character calls
        // onCodeComplete with the joined code. Counts of zero to three, five or six call
        // onCodeIncomplete. With no listener set, nothing is reported.
        if (codes.size() == 4) {
            inputListener.onCodeComplete(getPhoneCode());
        } else {
            inputListener.onCodeIncomplete();
        }
    }

    public void setOnInputListener(OnInputListener listener) {
        this.inputListener = listener;
    }

    /**
     * Joins the entries in order, e.g. "1","2","3","4" gives "1234"; an empty list gives an empty
     * string.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for(String code: codes) {
            sb.append(code);
        }
        return sb.toString();
    }

    /**
     * Resets the list, the hidden input and the slots directly rather than through refreshCodes,
     * so the listener is not told. The text watcher ignores the emptied input.
     */
    public void clearInput() {
        codes.clear();
        codeInput.setText("");
        textCode1.setText("");
        textCode2.setText("");
        textCode3.setText("");
        textCode4.setText("");
        textCode5.setText("");
        textCode6.setText("");
    }

    /**
     * Gives callers the hidden input that actually receives the keystrokes.
     */
    public EditText getEditText() {
        return codeInput;
    }

    /**
     * Called after every add or delete with the completeness of the current code.
     */
    public interface OnInputListener {
        public void onCodeIncomplete();

        public void onCodeComplete(String code);
    }
}
