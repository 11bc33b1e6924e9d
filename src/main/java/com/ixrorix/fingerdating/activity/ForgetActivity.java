/*
 * Resets a password through an SMS code. The get-code button checks the mobile number, requests a
 * code and starts a 60 s countdown that blocks repeat requests. The next button checks the fields
 * in order and compares the entered code with the one the server returned before calling
 * forgetPassword. Responses are told apart by type: SmsCode stores the code, String means the
 * reset went through. A failure or destroy cancels the countdown.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.bean.SmsCode;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.constants.AppConfig;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AppUtil;
import com.quanenix.lib.utils.CountDownTimerUtil;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.ClearEditText;

public class ForgetActivity extends BaseActivity implements View.OnClickListener, OnHttpParseListener{
    private ClearEditText mAccountEt;
    private EditText mCodeEt;
    private ClearEditText mPswEt;
    private ClearEditText mPswConfirmEt;
    private TextView mAuthCodeErrorTv;
    private UserBiz mUserBiz;
    private String mSmsCode;
    private TextView mRegetBtn;

    private CountDownTimerUtil mCountDownTimer;
    /**
     * Remaining wait time, updated each tick and shown when the user taps get-code again too
     * early.
     */
    private long milliseconds = MAX_TYR_AGAIN_TIME;
    private static final long MAX_TYR_AGAIN_TIME = 60000L;
    private static final long COUNT_DOWN_INTERVAL = 1000L;
    /**
     * False while a countdown runs; onFinish sets it back to true.
     */
    private boolean isTryAgain = true;

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.forget_activity);
    }

    @Override
    public void findView() {
        mAccountEt= (ClearEditText) findViewById(R.id.account_et);
        mCodeEt= (EditText) findViewById(R.id.code_et);
        mAuthCodeErrorTv = (TextView) findViewById(R.id.auth_code_error_tv);
        mPswEt= (ClearEditText) findViewById(R.id.psw_et);
        mPswConfirmEt = (ClearEditText) findViewById(R.id.psw_confirm_et);
        mRegetBtn = (TextView) findViewById(R.id.get_tv);
        mRegetBtn.setOnClickListener(this);
        findViewById(R.id.next_tv).setOnClickListener(this);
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
            case R.id.get_tv:
                if(isTryAgain) {
                    String account = mAccountEt.getText().toString().trim();
                    if (TextUtils.isEmpty(account)) {
                        ToastUtil.show(this, R.string.login_hint_acount);
                    } else if (!AppUtil.isMobile(account)) {
                        ToastUtil.show(this, R.string.please_input_right_mobile);
                    } else {
                        // Hides the wrong-code message from an earlier attempt before asking for a
                        // new code.
                        mAuthCodeErrorTv.setVisibility(View.GONE);
                        mUserBiz.getSMSCode(account, 1);

                        // The countdown starts at once, without waiting for the server; onFailure
                        // cancels it so the button works again.
                        startCountdown();
                    }
                } else {
                    // Shows whole seconds left: 42300 ms remaining displays as 42.
                    ToastUtil.show(this, getString(R.string.try_again_code_interval, String.valueOf(milliseconds/1000)));
                }
                break;

            case R.id.next_tv:
                String account = mAccountEt.getText().toString().trim();
                String code = mCodeEt.getText().toString().trim();
                String psw = mPswEt.getText().toString().trim();
                String confirmPsw = mPswConfirmEt.getText().toString().trim();

                // Checks run in this order and only the first failing one shows a message.
                if (TextUtils.isEmpty(account)){
                    ToastUtil.show(this, R.string.forget_hint_phone);

                } else if (!AppUtil.isMobile(account)) {
                    ToastUtil.show(this, R.string.please_input_right_mobile);

                } else if (TextUtils.isEmpty(psw)){
                    ToastUtil.show(this, R.string.login_hint_psw);

                }else if (TextUtils.isEmpty(code)){
                    ToastUtil.show(this, R.string.please_input_smscode);

                } else if (psw.length() < 6 || psw.length() > 20){
                    ToastUtil.show(this, getString(R.string.pwd_length_limit));

                } else if (!psw.equals(confirmPsw)){
                    ToastUtil.show(this, getString(R.string.forget_right_psw_confirm));

                } else if (!code.equals(mSmsCode)) {
                    mAuthCodeErrorTv.setVisibility(View.VISIBLE);

                }else {
                    mUserBiz.forgetPassword(account, psw, code);
                }
                break;
            default:
                break;
        }
    }

    private void startCountdown(){
        isTryAgain = false;

        // Ticks every second for 60 s. Each tick stores the remaining time and writes the seconds
        // onto the button.
        mCountDownTimer = new CountDownTimerUtil(MAX_TYR_AGAIN_TIME, COUNT_DOWN_INTERVAL){

            @Override
            public void onFinish() {
                isTryAgain = true;
                mRegetBtn.setText(getString(R.string.register_get));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                milliseconds = millisUntilFinished;
                mRegetBtn.setText(getString(R.string.code_second, milliseconds/1000));
            }

            // Routes cancel through onFinish, so cancelling also re-enables requests and restores
            // the button text.
            @Override
            public void onCancel() {
                onFinish();
            }
        }.start();
    }
    @Override
    public void onResponse(Object response, int responseCode, int requestCode) {
        if (response instanceof SmsCode) {
            mSmsCode = ((SmsCode) response).smsCode;
            // Outside production mode the received code is shown in a toast and filled in for the
            // user.
            if (!AppConfig.PRODUCTION_MODEL) {
                ToastUtil.show(this, mSmsCode);
                mCodeEt.setText(mSmsCode);
            }
        } else if (response instanceof String){
            ToastUtil.show(this, R.string.modify_succ);
            finish();
        }
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        ToastUtil.show(this, msg);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks no longer touch this screen's views after it is
        // destroyed.
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
}
