/*
 * Splash screen that clears the in-memory user and starts two requests: a login with the saved
 * credentials, sent only when a password is stored, and a version check. Each request stores its
 * result in a field. A Handler polls once a second. When both mUser and mVersion are set, or
 * maxWait runs out, it opens MainActivity, passing the version when one arrived, and finishes.
 * Failures are ignored, so a failed request only makes the poll wait until time runs out.
 */
package com.ixrorix.fingerdating.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ixrorix.fingerdating.R;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.bean.Version;
import com.ixrorix.fingerdating.biz.UserBiz;
import com.ixrorix.fingerdating.biz.VersionBiz;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.quanenix.lib.activity.BaseActivity;
import com.quanenix.lib.http.listener.OnHttpParseListener;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private static final long DELAY_MILLIS = 1000;

    private User mUser;
    private Version mVersion;
    private Handler mHandler;
    /**
     * Poll budget. Each run decrements it first, so runs see 4, 3, 2, 1, 0, -1, and the sixth run,
     * about six seconds in, proceeds anyway.
     */
    private int maxWait = 5;

    @Override
    public void onCreate(Bundle savedInstanceState, String from) {
        setContentView(R.layout.splash_activity);
    }

    @Override
    public void findView() {
    }

    @Override
    public void initialize() {
        // Clears any user left over from an earlier session before a new login can set one.
        App.getInstance().setUser(null);
        mHandler = new Handler();
        // The first poll is scheduled before the requests are sent, so the one-second timing
        // starts here.
        mHandler.postDelayed(runnable, DELAY_MILLIS);
        String pwd = DaoSharedPreferences.getInstance().getLoginPwd();
        // Without a saved password no login is sent and mUser stays null, so the poll always waits
        // until maxWait runs out.
        if (!TextUtils.isEmpty(pwd)) {
            String account = DaoSharedPreferences.getInstance().getLoginName();
            doLogin(account, pwd);
        }
        checkVersion();
    }

    private void checkVersion() {
        VersionBiz biz = new VersionBiz();
        biz.setListener(new OnHttpParseListener() {
            @Override
            public void onResponse(Object result, int from, int icode) {
                mVersion = (Version) result;
            }

            @Override
            public void onFailure(String failureMsg, int from, int icode) {

            }
        });
        biz.getVersion();
    }

    private void doLogin(String user, String password) {
        UserBiz biz = new UserBiz();
        biz.setListener(new OnHttpParseListener() {
            @Override
            public void onResponse(Object result, int from, int icode) {
                mUser = (User) result;
                App.getInstance().saveUser(mUser);
            }

            @Override
            public void onFailure(String failureMsg, int from, int icode) {

            }
        });
        biz.login(user, password);
    }

    // Waits until both login and version check have answered, or the retries run out
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            maxWait--;
            // The splash continues once both answers have arrived, or after the budget is spent,
            // with whatever has arrived.
            if (maxWait < 0 || (mUser != null && mVersion != null)) {
                startIntent(MainActivity.class, buildVersion());
                finish();
            } else {
                mHandler.postDelayed(runnable, DELAY_MILLIS);
            }
        }
    };

    /**
     * Returns null when the version check has not answered, so MainActivity then gets no
     * "extra:version".
     */
    private Bundle buildVersion() {
        Bundle bundle = null;
        if (mVersion != null) {
            bundle = new Bundle();
            bundle.putParcelable("extra:version", mVersion);
        }
        return bundle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a poll that is still pending, so a destroyed splash does not open MainActivity
        // later.
        mHandler.removeCallbacks(runnable);
    }
}
