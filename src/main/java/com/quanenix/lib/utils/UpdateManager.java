package com.quanenix.lib.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Compares a published version with the installed one and offers the update.
 */
public class UpdateManager<T extends UpdateManager.UpdateInfo> {
    private final Context mContext;
    private final T mInfo;

    /** A published version: its code, name, what is new and where to get it. */
    public static class UpdateInfo {
        public int versionCode;
        public String versionName;
        public String content;
        public String url;

        public UpdateInfo(int versionCode, String versionName, String content, String url) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.content = content;
            this.url = url;
        }
    }

    public UpdateManager(Context context, T info) {
        mContext = context;
        mInfo = info;
    }

    /** True when the published versionCode is above the installed one. */
    public boolean checkNeedUpdate() {
        return mInfo != null && mInfo.versionCode > getVersionCode(mContext);
    }

    /**
     * Asks to update; the update button hands the url to the system. With force the dialog has no
     * cancel button and cannot be dismissed.
     */
    public void showRemindDialog(boolean force) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + mInfo.versionName)
                .setMessage(mInfo.content)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mInfo.url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /** The installed versionCode from the manifest. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
