/*
 * Sends user feedback: on confirm it checks the text is not empty, then submits it with the device
 * id and, when someone is logged in, that user's phone. Success shows a toast and closes the
 * screen; failure shows the server error and leaves the text in place for another try.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.ToastUtil;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private EditText mContentEt;

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.feedback_activity);
    }

    @Override
    public void findView() {
        mContentEt = (EditText) findViewById(R.id.content_et);
        findViewById(R.id.yes_btn).setOnClickListener(this);
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes_btn:
                String msg = mContentEt.getText().toString();
                // Blank text never reaches the server; a hint toast is shown instead.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil.show(this, R.string.feedback_content_hint);
                } else {
                    UserBiz userBiz = new UserBiz();
                    userBiz.setLoadingActivity(getClass());
                    // A new biz and listener are made on each submit, so the response is handled
                    // inline rather than by the activity.
                    userBiz.setListener(new OnHttpParseListener() {
                        @Override
                        public void onResponse(Object entry, int code, int type) {
                            ToastUtil.show(FeedbackActivity.this, R.string.feedback_submit_succ);
                            finish();
                        }

                        @Override
                        public void onFailure(String error, int code, int type) {
                            ToastUtil.show(FeedbackActivity.this, error);
                        }
                    });

                    // Stays an empty string for a guest, so feedback can be sent without logging
                    // in.
                    String phone = "";
                    if (App.getInstance().isLogined()){
                        User user = App.getInstance().getLoginUser();
                        phone = user.phone;
                    }
                    String deviceid = App.getInstance().getLocalDeviceId();
                    userBiz.feedBack(deviceid, phone, msg);
                }
                break;

            default:
                break;
        }

    }
}
