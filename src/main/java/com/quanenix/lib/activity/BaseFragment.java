/*
 * Gives each page a fixed setup order, a broadcast receiver tied to the life of its view, and a
 * progress dialog, all through BaseUtils. onCreateView registers the receiver and asks the
 * subclass for the root view, with the class's simple name as tag. It then runs findView and
 * initialize. onDestroyView closes the dialog and unregisters the receiver.
 */
package com.quanenix.lib.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base page: onCreateView takes the view of onCreateView(..., tag), then runs findView() and
 * initialize(). While its view lives it takes the app's broadcasts.
 */
public abstract class BaseFragment extends Fragment implements BaseUtils.Screen {
    /**
     * Set in onCreateView before findView runs, so findViewById works from findView on.
     */
    private View mRootView;
    private BroadcastReceiver mReceiver;
    private ProgressDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned receiver is kept so onDestroyView can unregister the same one, and each new
        // view registers anew.
        mReceiver = BaseUtils.register(getActivity(), this, null);
        mRootView = onCreateView(inflater, container, savedInstanceState, getClass().getSimpleName());
        findView();
        initialize();
        return mRootView;
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, String tag);

    public abstract void findView();

    public abstract void initialize();

    /** Looks up a view in this page's own view. */
    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /** Called for every sendBroadcast(int) of any screen; does nothing unless overridden. */
    @Override
    public void onReceiveBroadcast(int intent, Bundle data) {
    }

    public void sendBroadcast(int intent) {
        BaseUtils.sendBroadcast(getActivity(), intent);
    }

    public void startIntent(Class<?> cls) {
        startIntent(cls, null);
    }

    public void startIntent(Class<?> cls, Bundle extras) {
        startActivity(BaseUtils.buildIntent(getActivity(), cls, extras));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(BaseUtils.buildIntent(getActivity(), cls, extras), requestCode);
    }

    @Override
    public void showLoadingProgress() {
        // The previous dialog goes in and the result is stored, so the dismiss below acts on the
        // latest one.
        mProgressDialog = BaseUtils.showProgress(getActivity(), mProgressDialog);
    }

    @Override
    public void dismissLoadingProgress() {
        BaseUtils.dismissProgress(mProgressDialog);
    }

    @Override
    public void onDestroyView() {
        // Closes any open progress dialog and drops the receiver before the view goes, pairing
        // with the registration in onCreateView.
        dismissLoadingProgress();
        BaseUtils.unregister(getActivity(), mReceiver);
        super.onDestroyView();
    }
}
