/*
 * Gives support-library screens a fixed start-up order and a link to the app-wide broadcast bus in
 * BaseUtils. onCreate registers a receiver before any subclass hook runs, so events and loading
 * switches aimed at this concrete class reach onReceiveBroadcast and the progress methods.
 * onDestroy hides the dialog and then unregisters. The progress dialog is created on first show
 * and reused after that.
 */
package com.quanenix.lib.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * BaseActivity on the support FragmentActivity: onCreate runs onCreate(Bundle, tag), findView()
 * and initialize() in that order. While alive it takes the app's broadcasts.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements BaseUtils.Screen {
    private BroadcastReceiver mReceiver;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with getClass() means that loading switches naming the concrete subclass
        // toggle this screen. The receiver is kept so that onDestroy can unregister it.
        mReceiver = BaseUtils.register(this, this, getClass());
        // tag is the simple name of the concrete subclass, not of this base.
        onCreate(savedInstanceState, getClass().getSimpleName());
        findView();
        initialize();
    }

    public abstract void onCreate(Bundle savedInstanceState, String tag);

    public abstract void findView();

    public abstract void initialize();

    /** Called for every sendBroadcast(int) of any screen; does nothing unless overridden. */
    @Override
    public void onReceiveBroadcast(int intent, Bundle data) {
    }

    public void sendBroadcast(int intent) {
        BaseUtils.sendBroadcast(this, intent);
    }

    public void startIntent(Class<?> cls) {
        startIntent(cls, null);
    }

    public void startIntent(Class<?> cls, Bundle extras) {
        startActivity(BaseUtils.buildIntent(this, cls, extras));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(BaseUtils.buildIntent(this, cls, extras), requestCode);
    }

    @Override
    public void showLoadingProgress() {
        // The returned dialog is stored so later shows reuse it. showProgress skips show() when
        // the dialog is already visible or the activity is finishing.
        mProgressDialog = BaseUtils.showProgress(this, mProgressDialog);
    }

    @Override
    public void dismissLoadingProgress() {
        BaseUtils.dismissProgress(mProgressDialog);
    }

    /** Title-bar back (android:onClick="actionFinish"). */
    public void actionFinish(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from staying attached to a destroyed
        // activity.
        dismissLoadingProgress();
        if (mReceiver != null) {
            BaseUtils.unregister(this, mReceiver);
        }
        super.onDestroy();
    }
}
