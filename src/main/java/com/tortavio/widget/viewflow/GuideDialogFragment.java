/*
 * Shows a guide dialog: a text view whose text, background drawable, padding, gravity and margins,
 * plus the window's gravity, come from the fragment's arguments. onCreate reads the arguments into
 * fields, onCreateView inflates the layout and sets the window gravity, and onViewCreated applies
 * the fields to the text view. Arguments must therefore be set before the fragment is created.
 * show does nothing while the dialog is already showing, and dismiss always uses state-loss
 * dismissal. A subscription set is made while the arguments are read and released in onDestroy.
 */
package com.tortavio.widget.viewflow;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.lifecycle.components.RxDialogFragment;

import rx.subscriptions.CompositeSubscription;

public class GuideDialogFragment extends RxDialogFragment {

    private String text;
    private TextView textView;
    private int background;
    private int topPadding, bottomPadding, leftPadding, rightPadding;
    private int gravity;
    private int leftMargin, topMargin, rightMargin, bottomMargin;
    private View contentView;
    private int layoutGravity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment rebuilt from saved state removes itself at once, so the system does not bring
        // back a guide after its process or activity is recreated.
        if(savedInstanceState != null) {
            //非正常程序存活--recycler时移除
            getFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
        }

        setCancelable(true);
        // No title bar; the look comes from the GuideDialog style.
        setStyle(STYLE_NO_TITLE, R.style.GuideDialog);
        readArguments();
    }

    /**
     * Each key is read only if present, so a missing key leaves its field at the default: null
     * text and 0 for each int, which means no padding or margin and gravity 0.
     */
    private void readArguments() {

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("extra_text")) {
                this.text = args.getString("extra_text");
            }

            if (args.containsKey("extra_bg")) {
                this.background = args.getInt("extra_bg");
            }

            if (args.containsKey("extra_rightpadding")) {
                this.rightPadding = args.getInt("extra_rightpadding");
            }

            if (args.containsKey("extra_leftpadding")) {
                this.leftPadding = args.getInt("extra_leftpadding");
            }

            if (args.containsKey("extra_toppadding")) {
                this.topPadding = args.getInt("extra_toppadding");
            }

            if (args.containsKey("extra_bottompadding")) {
                this.bottomPadding = args.getInt("extra_bottompadding");
            }

            if (args.containsKey("extra_gravity")) {
                this.gravity = args.getInt("extra_gravity");
            }

            if (args.containsKey("extra_rightmargin")) {
                this.rightMargin = args.getInt("extra_rightmargin");
            }

            if (args.containsKey("extra_leftmargin")) {
                this.leftMargin = args.getInt("extra_leftmargin");
            }

            if (args.containsKey("extra_topmargin")) {
                this.topMargin = args.getInt("extra_topmargin");
            }

            if (args.containsKey("extra_bottommargin")) {
                this.bottomMargin = args.getInt("extra_bottommargin");
            }

            if (args.containsKey("extra_layout_gravity")) {
                this.layoutGravity = args.getInt("extra_layout_gravity");
            }
        }

        // Created here so it exists from onCreate until onDestroy releases it.
        subscriptions = new CompositeSubscription();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.guide_view_layout, container, false);
        // DialogFragment has built its dialog before onCreateView runs, so the window can take the
        // gravity here.
        this.getDialog().getWindow().setGravity(layoutGravity);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textView = (TextView) view.findViewById(R.id.guide_text);
        textView.setText(text);
        // background must be a drawable resource id, since it is loaded through
        // Resources.getDrawable.
        textView.setBackground(getContext().getResources().getDrawable(background));
        textView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        textView.setGravity(gravity);

        // The cast requires guide_text's parent in guide_view_layout to be a LinearLayout; any
        // other parent throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        textView.setLayoutParams(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Returning early keeps a second show from adding the fragment again while its dialog is
        // on screen.
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (getDialog() != null && getDialog().isShowing()) {
            // -1 stands in the place of a back stack id when nothing is committed.
            return -1;
        }

        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {
        try {
            // With no manager or activity the fragment is detached, so dismissal is skipped.
            if (getFragmentManager() == null || getActivity() == null) return;
            // Both branches call dismissAllowingStateLoss, so the version and destroyed checks do
            // not change what happens.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !getActivity().isDestroyed()) {
                super.dismissAllowingStateLoss();
            } else {
                super.dismissAllowingStateLoss();
            }

        } catch (Exception e) {
            // Any exception from dismissal is printed and not rethrown, so callers never see it.
            e.printStackTrace();
        }
    }

    /**
     * Set in readArguments from onCreate, and cleared in onDestroy.
     */
    private CompositeSubscription subscriptions;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set to null after unsubscribe() so a later call skips it.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
    }

}
