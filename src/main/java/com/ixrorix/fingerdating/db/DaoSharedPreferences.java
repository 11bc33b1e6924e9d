package com.ixrorix.fingerdating.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixrorix.fingerdating.app.App;
import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Spitslot;
import com.ixrorix.fingerdating.bean.User;

/**
 * What the app keeps across restarts, in one SharedPreferences file: the login, the logged-in
 * user and the first page of the two home lists (beans as JSON).
 */
public class DaoSharedPreferences {
    private static final String NAME = "finger_dating";
    private static final String KEY_LOGIN_NAME = "login_name";
    private static final String KEY_LOGIN_PWD = "login_pwd";
    private static final String KEY_FIRST_OPEN = "first_open";
    private static final String KEY_USER = "user";
    private static final String KEY_DATING_LIST = "dating_list";
    private static final String KEY_SPITSLOT_LIST = "spitslot_list";
    private static final String KEY_INSTALL_ID = "install_id";

    private static DaoSharedPreferences sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private DaoSharedPreferences(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The preferences of the running App (a host that creates a new App gets new ones). */
    public static synchronized DaoSharedPreferences getInstance() {
        if (sInstance == null || sInstance.mContext != App.getInstance()) {
            sInstance = new DaoSharedPreferences(App.getInstance());
        }
        return sInstance;
    }

    public String getLoginName() {
        return mPreferences.getString(KEY_LOGIN_NAME, null);
    }

    public void setLoginName(String name) {
        mPreferences.edit().putString(KEY_LOGIN_NAME, name).apply();
    }

    public String getLoginPwd() {
        return mPreferences.getString(KEY_LOGIN_PWD, null);
    }

    public void setLoginPwd(String pwd) {
        mPreferences.edit().putString(KEY_LOGIN_PWD, pwd).apply();
    }

    public void setIsFirstOpen(boolean isFirstOpen) {
        mPreferences.edit().putBoolean(KEY_FIRST_OPEN, isFirstOpen).apply();
    }

    /** The id made for this install (App.getLocalDeviceId), or null. */
    public String getInstallId() {
        return mPreferences.getString(KEY_INSTALL_ID, null);
    }

    public void setInstallId(String id) {
        mPreferences.edit().putString(KEY_INSTALL_ID, id).apply();
    }

    /** The saved user, or null when none is saved. */
    public User getUser() {
        return get(KEY_USER, User.class);
    }

    /** Saves the user; null removes it. */
    public void setUser(User user) {
        put(KEY_USER, user);
    }

    /** The cached first page of the dating list, or null. */
    public Active[] getDatingList() {
        return get(KEY_DATING_LIST, Active[].class);
    }

    public void setDatingList(Active[] list) {
        put(KEY_DATING_LIST, list);
    }

    /** The cached first page of the spitslot list, or null. */
    public Spitslot[] getSpitslotList() {
        return get(KEY_SPITSLOT_LIST, Spitslot[].class);
    }

    public void setSpitslotList(Spitslot[] list) {
        put(KEY_SPITSLOT_LIST, list);
    }

    /** Drops both cached list pages. */
    public void clearListCache() {
        mPreferences.edit().remove(KEY_DATING_LIST).remove(KEY_SPITSLOT_LIST).apply();
    }

    private <T> T get(String key, Class<T> cls) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : mGson.fromJson(json, cls);
    }

    private void put(String key, Object value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, mGson.toJson(value)).apply();
        }
    }
}
