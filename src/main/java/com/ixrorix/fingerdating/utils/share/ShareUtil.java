package com.ixrorix.fingerdating.utils.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a link to QQ (through the QQ SDK), Weibo or WeChat (by handing a text to the installed
 * client). The outcome goes to the OnShareResultListener with the platform's type, which is also
 * what the server's share count takes.
 */
public class ShareUtil {
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WEIBO = 2;
    public static final int TYPE_WEIXIN = 3;
    public static final int TYPE_WEIXIN_CIRCLE = 4;

    /** The app's id on the QQ open platform. */
    private static final String QQ_APP_ID = "222222";
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";
    private static final String WEIXIN_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WEIXIN_CIRCLE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private OnShareResultListener mListener;

    private final IUiListener mQQListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            mListener.onShareOk(TYPE_QQ);
        }

        @Override
        public void onError(UiError error) {
            mListener.onShareFail(TYPE_QQ, error.errorMessage);
        }

        @Override
        public void onCancel() {
            mListener.onShareFail(TYPE_QQ, "已取消分享");
        }
    };

    public interface OnShareResultListener {
        void onShareOk(int type);

        void onShareFail(int type, String msg);
    }

    public void setOnShareResultListener(OnShareResultListener listener) {
        mListener = listener;
    }

    /**
     * The listener QQ's answer must reach: pass it to Tencent.onActivityResultData.
     */
    public IUiListener getQQCallbackListener() {
        return mQQListener;
    }

    public void shareQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imageUrl);
        }
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, mQQListener);
    }

    public void shareWeibo(Activity activity, String text, String url, String imageUrl) {
        Intent intent = textIntent(text + " " + url);
        intent.setPackage(WEIBO_PACKAGE);
        send(activity, intent, TYPE_WEIBO, "未安装微博");
    }

    public void shareWeixin(Activity activity, String title, String content, String url, String imageUrl) {
        shareWeixin(activity, title, content, url, imageUrl, false);
    }

    /**
     * @param circle true: to WeChat Moments (朋友圈), false: to a WeChat friend
     */
    public void shareWeixin(Activity activity, String title, String content, String url, String imageUrl, boolean circle) {
        Intent intent = textIntent(title + "\n" + content + "\n" + url);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.setComponent(new ComponentName(WEIXIN_PACKAGE, circle ? WEIXIN_CIRCLE_UI : WEIXIN_FRIEND_UI));
        send(activity, intent, circle ? TYPE_WEIXIN_CIRCLE : TYPE_WEIXIN, "未安装微信");
    }

    private Intent textIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Starts the client when it is installed and reports ok; otherwise reports the failure.
     */
    private void send(Activity activity, Intent intent, int type, String notInstalled) {
        if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
            activity.startActivity(intent);
            mListener.onShareOk(type);
        } else {
            mListener.onShareFail(type, notInstalled);
        }
    }
}
