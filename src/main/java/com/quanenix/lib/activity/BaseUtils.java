package com.quanenix.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * The event bus between the app's screens and the switch of their loading indicators. Both travel
 * as broadcasts kept inside the app's package and reach the receivers on the main thread.
 */
public class BaseUtils {
    private static final String ACTION_EVENT = ".lib.EVENT";
    private static final String ACTION_PROGRESS = ".lib.PROGRESS";
    private static final String EXTRA_CODE = "extra:code";
    private static final String EXTRA_SHOW = "extra:show";
    private static final String EXTRA_CLASS = "extra:class";

    /** What a live screen answers. */
    interface Screen {
        void onReceiveBroadcast(int intent, Bundle data);

        void showLoadingProgress();

        void dismissLoadingProgress();
    }

    /**
     * Shows (show true) or hides the loading indicator of the live screens of class loadingCls. A
     * null class reaches no screen.
     */
    public static void sendProgressBroadcast(Context context, boolean show, Class<?> loadingCls) {
        if (loadingCls == null) {
            return;
        }
        Intent intent = new Intent(context.getPackageName() + ACTION_PROGRESS);
        intent.putExtra(EXTRA_SHOW, show);
        intent.putExtra(EXTRA_CLASS, loadingCls.getName());
        send(context, intent);
    }

    /** Delivers code to onReceiveBroadcast of every live screen, the sender's too. */
    static void sendBroadcast(Context context, int code) {
        Intent intent = new Intent(context.getPackageName() + ACTION_EVENT);
        intent.putExtra(EXTRA_CODE, code);
        send(context, intent);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Registers a screen for events and, when screenCls is not null, for the loading switch of that
     * class. Undo with unregister.
     */
    static BroadcastReceiver register(Context context, final Screen screen, final Class<?> screenCls) {
        final String eventAction = context.getPackageName() + ACTION_EVENT;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (eventAction.equals(intent.getAction())) {
                    screen.onReceiveBroadcast(intent.getIntExtra(EXTRA_CODE, 0), intent.getExtras());
                } else if (screenCls.getName().equals(intent.getStringExtra(EXTRA_CLASS))) {
                    if (intent.getBooleanExtra(EXTRA_SHOW, false)) {
                        screen.showLoadingProgress();
                    } else {
                        screen.dismissLoadingProgress();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter(eventAction);
        if (screenCls != null) {
            filter.addAction(context.getPackageName() + ACTION_PROGRESS);
        }
        Context app = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    static void unregister(Context context, BroadcastReceiver receiver) {
        context.getApplicationContext().unregisterReceiver(receiver);
    }

    /** The intent that starts screen cls from context, with extras when there are any. */
    static Intent buildIntent(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    /** Shows the loading dialog over activity, creating it when dialog is null; returns it. */
    static ProgressDialog showProgress(Activity activity, ProgressDialog dialog) {
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("加载中…");
        }
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    static void dismissProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
