/*
 * Logs a user in with account and password. On success it saves the credentials and user and sends
 * a broadcast. If the user's import flag is not yes, it asks whether to upload the phone contacts;
 * on yes the contacts are read on a background task and sent through importContactPerson, with
 * this activity as the listener. A String response closes the screen and sends another broadcast.
 */
package com.ixrorix.fingerdating.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.ixrorix.fingerdating.utils.ContactsUtil;
import com.ixrorix.fingerdating.utils.YesUtil;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;
import com.quanenix.lib.utils.AppUtil;
import com.quanenix.lib.utils.AsyncTaskEx;
import com.quanenix.lib.utils.ToastUtil;
import com.quanenix.lib.widget.ClearEditText;

import java.util.List;

/**
 * Title：登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, OnHttpParseListener{

    /**
     * Input is kept in these fields at click time, so onResponse saves exactly what was sent.
     */
    private ClearEditText mAccountEt;
    private ClearEditText mPswEt;
    private String mAccount;
    private String mPsw;
    private UserBiz mUserBiz;

    @Override
    public void onCreate(Bundle savedInstanceState, String tag) {
        setContentView(R.layout.login_activity);
    }

    @Override
    public void findView() {
        mAccountEt= (ClearEditText) findViewById(R.id.account_et);
        mPswEt= (ClearEditText) findViewById(R.id.psw_et);

        mPswEt.setOnEditorActionListener(mEditorActionListener);

        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.forget_tv).setOnClickListener(this);
        findViewById(R.id.login_tv).setOnClickListener(this);
    }

    @Override
    public void initialize() {
        mUserBiz = new UserBiz();
        mUserBiz.setListener(this);
    }

    private TextView.OnEditorActionListener mEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // The Done key on the password field runs the same path as tapping the login button.
            if(actionId == EditorInfo.IME_ACTION_DONE) {
                findViewById(R.id.login_tv).performClick();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_tv:
                startIntent(RegisterAcitivity.class);
                break;

            case R.id.forget_tv:
                startIntent(ForgetActivity.class);
                break;

            case R.id.login_tv:
                // The keyboard is closed before validation, so any toast shown is not covered by
                // it.
                AppUtil.hideSoftInput(mAccountEt);
                AppUtil.hideSoftInput(mPswEt);

                mAccount = mAccountEt.getText().toString().trim();
                mPsw = mPswEt.getText().toString().trim();
                if (TextUtils.isEmpty(mAccount)){
                    ToastUtil.show(this, R.string.login_hint_acount);

                } else if (TextUtils.isEmpty(mPsw)){
                    ToastUtil.show(this, R.string.login_hint_psw);

                } else {
                    mUserBiz.login(mAccount, mPsw);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onResponse(Object response, int responseCode, int requestCode) {
        if (response instanceof User){
            // Credentials are saved only after the server accepts them, so a failed login never
            // overwrites the stored ones.
            DaoSharedPreferences.getInstance().setLoginName(mAccount);
            DaoSharedPreferences.getInstance().setLoginPwd(mPsw);
            final User user = (User) response;
            App.getInstance().saveUser(user);
            sendBroadcast(1);
            // Users whose import flag is yes skip the contacts prompt and the screen closes at
            // once.
            if (YesUtil.isYes(user.import_flag)){
                finish();
            } else {
                // The dialog cannot be dismissed by back or an outside tap, so one of its two
                // buttons has to be chosen.
                new AlertDialog.Builder(this).setMessage(R.string.get_contact_remind).setNeutralButton(R.string.get_contact_remind_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setPositiveButton(R.string.get_contact_remind_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress is shown here and dismissed in onPostExecute once the
                        // contacts are read.
                        showLoadingProgress();
                        getContacts();
                    }
                }).setCancelable(false).show();
            }

        } else if (response instanceof String) {
            finish();
            sendBroadcast(4);
        }
    }

    private void getContacts() {
        // The contacts are read in doInBackground, off the UI thread; the upload starts in
        // onPostExecute with the resulting list.
        new AsyncTaskEx<Void, Void, List<User>>() {

            @Override
            protected List<User> doInBackground(Void... params) {
                return ContactsUtil.getPhoneContacts(LoginActivity.this);
            }

            protected void onPostExecute(List<User> result) {
                super.onPostExecute(result);
                dismissLoadingProgress();
                //导入联系人
                UserBiz userBiz = new UserBiz();
                // The import reports to this activity, so its result comes back through the same
                // onResponse and onFailure as login.
                userBiz.setListener(LoginActivity.this);
                userBiz.setLoadingActivity(MainActivity.class);
                userBiz.importContactPerson(result);
            }
        }.execute();
    }

    @Override
    public void onFailure(String msg, int responseCode, int requestCode) {
        ToastUtil.show(this, msg);
    }
}
