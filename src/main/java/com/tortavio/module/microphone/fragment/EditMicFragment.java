/*
 * Builds, in code, a vertical form with a link field above an add button, and passes the trimmed
 * link to EditMicPresenter when the button is tapped. onFragmentCreated creates the presenter,
 * gives it the fragment's subscriptions, and passes it the item id and remark from the arguments.
 */
package com.tortavio.module.microphone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortavio.R;
import com.tortavio.lifecycle.components.RxFragment;
import com.tortavio.module.microphone.presenter.EditMicPresenter;

/**
 * Adds a product link to a work: the link field and its add button.
 */
public class EditMicFragment extends RxFragment {
    /**
     * Argument keys that onFragmentCreated reads; callers put the item id as an int and the remark
     * as a string.
     */
    public static final String ARG_ITEM_ID = "item_id";
    public static final String ARG_REMARK = "remark";

    private EditMicPresenter presenter;
    private EditText linkEdit;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        linkEdit = new EditText(getContext());
        layout.addView(linkEdit);
        Button add = new Button(getContext());
        add.setText(R.string.edit_mic_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leading and trailing spaces are trimmed first, so a field holding only spaces
                // passes an empty string.
                presenter.addProduct(linkEdit.getText().toString().trim());
            }
        });
        layout.addView(add);
        return layout;
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        presenter = new EditMicPresenter(this);
        presenter.setSubscriptions(mSubscriptions);
        // With no arguments, the presenter never receives an item id or remark; with arguments but
        // a missing key, getInt gives 0 and getString gives null.
        if (getArguments() != null) {
            presenter.setItemId(getArguments().getInt(ARG_ITEM_ID));
            presenter.setRemark(getArguments().getString(ARG_REMARK));
        }
    }
}
