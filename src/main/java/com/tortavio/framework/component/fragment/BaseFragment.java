package com.tortavio.framework.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.framework.component.activity.parent.ActivityParent;
import com.tortavio.framework.component.widget.LoadingDialog;
import com.tortavio.framework.component.widget.MyTitleBar;

import rx.subscriptions.CompositeSubscription;

/**
 * Base fragment. Subclasses build their view in createView, find their views in initView and
 * start their work in onFragmentCreated. Subscriptions added to mSubscriptions end with the
 * fragment.
 */
public abstract class BaseFragment extends Fragment {

    protected final CompositeSubscription mSubscriptions = new CompositeSubscription();

    /**
     * True when onCreateView handed back the view kept from an earlier pass (see isAutoReCreate).
     */
    protected boolean mViewCreated;

    private View rootView;
    private LoadingDialog progressDialog;
    private MyTitleBar ownTitleBar;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Called once the view exists and before onFragmentCreated.
     */
    protected void initView(View view, Bundle savedInstanceState) {
    }

    public abstract void onFragmentCreated(Bundle savedInstanceState);

    /**
     * Refreshes what the fragment shows; subclasses that show changing data override it.
     */
    public void updateContent() {
    }

    /**
     * False keeps the view across onDestroyView so that coming back shows it again as it was.
     */
    protected boolean isAutoReCreate() {
        return true;
    }

    /**
     * Whether the title bar shows the mini-player entry while this fragment is shown.
     */
    protected boolean isShowMiniPlayer() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null && !isAutoReCreate()) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            mViewCreated = true;
            return rootView;
        }
        mViewCreated = false;
        rootView = createView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mViewCreated) {
            initView(view, savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setShowMiniPlayer(isShowMiniPlayer());
        onFragmentCreated(savedInstanceState);
    }

    /**
     * Added to an activity that is not finishing.
     */
    public boolean isAlive() {
        FragmentActivity activity = getActivity();
        return isAdded() && activity != null && !activity.isFinishing() && !isRemoving();
    }

    public CompositeSubscription getSubscriptions() {
        return mSubscriptions;
    }

    /**
     * The hosting ActivityParent's title bar; a detached one for other hosts.
     */
    public MyTitleBar getTitleBar() {
        if (getActivity() instanceof ActivityParent) {
            return ((ActivityParent) getActivity()).getTitleBar();
        }
        if (ownTitleBar == null) {
            ownTitleBar = new MyTitleBar(getContext());
        }
        return ownTitleBar;
    }

    public void showProgressDialog() {
        showProgressDialog(getString(R.string.loading_please_wait));
    }

    public void showProgressDialog(String message) {
        if (!isAlive()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            return;
        }
        progressDialog = LoadingDialog.builder(getActivity()).setMessage(message).create();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        mSubscriptions.unsubscribe();
        super.onDestroy();
    }
}
