package com.ixrorix.fingerdating.app;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixrorix.fingerdating.bean.User;
import com.ixrorix.fingerdating.db.DaoSharedPreferences;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * The application: holds the logged-in user (null when logged out) and sets up the image loader.
 * The user saved by saveUser is read back when the process starts again.
 */
public class App extends Application {
    private static App sInstance;

    private User mUser;
    private String mDeviceId;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        mUser = DaoSharedPreferences.getInstance().getUser();
    }

    public boolean isLogined() {
        return mUser != null;
    }

    /** The logged-in user, or null. */
    public User getLoginUser() {
        return mUser;
    }

    /** The logged-in user's id, or null when logged out. */
    public String getLoginUserId() {
        return mUser == null ? null : mUser.user_id;
    }

    /**
     * Settings.Secure.ANDROID_ID; where the system has none, an id made once for this install.
     */
    public String getLocalDeviceId() {
        if (mDeviceId == null) {
            mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(mDeviceId)) {
                mDeviceId = DaoSharedPreferences.getInstance().getInstallId();
                if (mDeviceId == null) {
                    mDeviceId = UUID.randomUUID().toString();
                    DaoSharedPreferences.getInstance().setInstallId(mDeviceId);
                }
            }
        }
        return mDeviceId;
    }

    /** Makes the user the logged-in one and keeps it across restarts. */
    public void saveUser(User user) {
        mUser = user;
        DaoSharedPreferences.getInstance().setUser(user);
    }

    /** Sets the logged-in user for this run only (null logs out in memory). */
    public void setUser(User user) {
        mUser = user;
    }

    /** Logs out: forgets the user and the stored password, so no automatic login follows. */
    public void clearUserCache() {
        mUser = null;
        DaoSharedPreferences.getInstance().setUser(null);
        DaoSharedPreferences.getInstance().setLoginPwd(null);
    }

    /** Empties the image cache (memory and disk) and the cached list pages. */
    public void cleanCache() {
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        DaoSharedPreferences.getInstance().clearListCache();
    }
}
