/*
 * Registration screen: the user asks for an SMS code for a mobile number, then submits account,
 * name, password and code through mUserBiz, and both replies come back to this activity's
 * onResponse. Asking for a code starts a 60-second countdown, kept in isTryAgain and milliseconds,
 * which blocks new requests and shows the seconds left on the request button. A successful
 * registration saves the returned User, broadcasts code 1 and asks whether to import phone
 * contacts; either answer ends on MainActivity. A failure reported to onFailure cancels the
 * countdown, so a new code can be requested at once.
 */
package com.ixrorix.fingerdating.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.SmsCode;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.constants.AppConfig;
import com.ixrorix.fingerdating.utils.ContactsUtil;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AppUtil;
import com.quanenix.lib.utils.AsyncTaskEx;
import com.quanenix.lib.utils.CountDownTimerUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.ClearEditText;

import java.util.List;

/**
 * 注册页面
 */
public class RegisterAcitivity extends BaseActivity implements View.OnClickListener, OnHttpParseListener {

    /**
     * Wait between SMS code requests, 60 000 ms; it is also the starting value of milliseconds.
     */
    private static final long MAX_TYR_AGAIN_TIME = 60 * 1000;
    /**
     * One tick per second, so the button label counts down in whole seconds.
     */
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private ClearEditText mAccountEt;
    private ClearEditText mNameEt;
    private ClearEditText mCodeEt;
    private ClearEditText mPswEt;
    private TextView mAuthCodeErrorTv;
    private TextView mRegetBtn;

    private UserBiz mUserBiz;
    /**
     * Code last returned by the server; it is only used to fill the code field outside production
     * mode.
     */
    private String mSmsCode;
    private CountDownTimerUtil mCountDownTimer;
    /**
     * Time left in the lockout, updated on each tick and shown in the "try again" toast. Starting
     * at 60 000 means a tap before the first tick reports 60. It is not reset when the countdown
     * ends, but it is only read while isTryAgain is false.
     */
    private long milliseconds = MAX_TYR_AGAIN_TIME;
    /**
     * True when a new code may be requested; startCountdown clears it and the timer's onFinish
     * sets it again.
     */
    private boolean isTryAgain = true;

    @Override
    public void onCreate(Bundle savedInstanceState, String from) {
        setContentView(R.layout.register_activity);
    }

    @Override
    public void findView() {
        mAccountEt = (ClearEditText) findViewById(R.id.account_et);
        mNameEt = (ClearEditText) findViewById(R.id.name_et);
        mCodeEt = (ClearEditText) findViewById(R.id.code_et);
        mPswEt = (ClearEditText) findViewById(R.id.psw_et);
        mAuthCodeErrorTv = (TextView) findViewById(R.id.auth_code_error_tv);
        mRegetBtn = (TextView) findViewById(R.id.get_tv);
        mRegetBtn.setOnClickListener(this);
        findViewById(R.id.register_tv).setOnClickListener(this);
    }

    @Override
    public void initialize() {
        mUserBiz = new UserBiz();
        mUserBiz.setLoadingActivity(getClass());
        mUserBiz.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_tv: {
                String account = mAccountEt.getText().toString().trim();
                String psw = mPswEt.getText().toString().trim();
                String name = mNameEt.getText().toString().trim();
                String code = mCodeEt.getText().toString().trim();
                // Checks run in order and stop at the first problem, so only one toast appears.
                // For example, a filled account with an empty name reports the name, and the
                // password and code are not checked. The mobile format and password length are
                // checked only after every field is non-empty.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(this, R.string.login_please_hint_acount);
                } else if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(this, R.string.login_please_hint_name);
                } else if (TextUtils.isEmpty(psw)) {
                    ToastUtil.show(this, R.string.login_please_hint_psw);
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(this, R.string.please_input_smscode);
                } else if (!AppUtil.isMobile(account)) {
                    ToastUtil.show(this, R.string.please_input_right_mobile);
                } else if (psw.length() < 6 || psw.length() > 20) {
                    ToastUtil.show(this, getString(R.string.pwd_length_limit));
                } else {
                    mUserBiz.register(account, name, psw, code);
                }
            }
            break;
            case R.id.get_tv: {
                // While the countdown runs, a tap shows the time left instead of sending a
                // request. For example, milliseconds = 42 300 gives 42 in the toast.
                if (isTryAgain) {
                    String account = mAccountEt.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.show(this, R.string.login_hint_acount);
                    } else if (!AppUtil.isMobile(account)) {
                        ToastUtil.show(this, R.string.please_input_right_mobile);
                    } else {
                        // Hides any earlier code error before the new request.
                        mAuthCodeErrorTv.setVisibility(View.GONE);
                        mUserBiz.getSMSCode(account, 0);
                        // The countdown starts at once, without waiting for the server; if the
                        // request fails, onFailure cancels it.
                        startCountdown();
                    }
                } else {
                    ToastUtil.show(this, getString(R.string.try_again_code_interval, String.valueOf(milliseconds / 1000)));
                }
            }
            break;
        }
    }

    /**
     * Each call builds a new timer and replaces mCountDownTimer, and it blocks requests before the
     * first tick.
     */
    private void startCountdown() {
        isTryAgain = false;
        mCountDownTimer = new CountDownTimerUtil(MAX_TYR_AGAIN_TIME, COUNT_DOWN_INTERVAL) {
            @Override
            public void onFinish() {
                isTryAgain = true;
                mRegetBtn.setText(getString(R.string.register_get));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                milliseconds = millisUntilFinished;
                // Integer division drops the fraction, so 59 999 ms shows as 59.
                mRegetBtn.setText(getString(R.string.code_second, milliseconds / 1000));

            }

            @Override
            public void onCancel() {
                // Cancelling restores the button the same way finishing does, so cancel calls in
                // onFailure and onDestroy also allow requests again.
                onFinish();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onResponse(Object result, int from, int icode) {
        // The result type picks the branch: a User comes from register and an SmsCode comes from
        // getSMSCode.
        if (result instanceof User) {
            final User user = (User) result;
            App.getInstance().saveUser(user);
            sendBroadcast(1);
            // The dialog cannot be dismissed, so the user must choose. "No" opens MainActivity
            // with the user under "extra:user". "Yes" shows progress and reads the contacts.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.get_contact_remind)
                    .setNeutralButton(R.string.get_contact_remind_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("extra:user", user);
                            startIntent(MainActivity.class, bundle);
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.get_contact_remind_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoadingProgress();
                            getContacts();
                        }
                    })
                    .setCancelable(false)
                    .show();
        } else if (result instanceof SmsCode) {
            mSmsCode = ((SmsCode) result).smsCode;
            // Outside production mode, the received code is shown as a toast and filled into the
            // code field.
            if (!AppConfig.PRODUCTION_MODEL) {
                ToastUtil.show(this, mSmsCode);
                mCodeEt.setText(mSmsCode);
            }
        }
    }

    /**
     * Contacts are read in the background. The import then starts with MainActivity as its loading
     * activity, the main screen opens and this activity finishes.
     */
    private void getContacts() {
        new AsyncTaskEx<Void, Void, List<User>>() {
            @Override
            protected List<User> doInBackground(Void... params) {
                return ContactsUtil.getPhoneContacts(RegisterAcitivity.this);
            }


            @Override
            protected void onPostExecute(List<User> users) {
                super.onPostExecute(users);
                dismissLoadingProgress();
                // A separate UserBiz is used, with MainActivity as its loading activity; its
                // replies still go to this activity's listener methods.
                UserBiz biz = new UserBiz();
                biz.setListener(RegisterAcitivity.this);
                biz.setLoadingActivity(MainActivity.class);
                biz.importContactPerson(users);
                // Unlike the "No" branch, MainActivity is opened here without the "extra:user"
                // bundle, right after the import request is sent.
                startIntent(MainActivity.class);
                finish();
            }
        }.execute();
    }

    @Override
    public void onFailure(String failureMsg, int from, int icode) {
        // The timer is null if no code has been requested yet.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        ToastUtil.show(this, failureMsg);
    }

    @Override
    protected void onDestroy() {
        // The timer is stopped before the activity goes away; it is null if no code was requested.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
