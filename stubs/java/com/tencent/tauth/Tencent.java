// Stand-in for the QQ SDK's Tencent: shares by handing a send intent to the QQ app
// (com.tencent.mobileqq); its answer comes back through onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Error code when QQ is not installed. */
    private static final int ERROR_QQ_MISSING = -6;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.setType("text/plain");
        intent.putExtras(params);
        intent.putExtra("appid", mAppId);
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString(QQShare.SHARE_TO_QQ_TITLE));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString(QQShare.SHARE_TO_QQ_SUMMARY) + "\n"
                + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(ERROR_QQ_MISSING, "未安装QQ", QQ_PACKAGE));
            return;
        }
        activity.startActivityForResult(intent, Constants.REQUEST_QQ_SHARE);
    }

    /** Returns whether the result belonged to a QQ screen (and went to the listener). */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_QQ_SHARE)
            return false;
        if (resultCode == Activity.RESULT_OK)
            listener.onComplete(data != null ? data.getExtras() : null);
        else if (resultCode == Activity.RESULT_CANCELED)
            listener.onCancel();
        else
            listener.onError(new UiError(resultCode, "分享失败", data != null ? data.toUri(0) : null));
        return true;
    }
}
