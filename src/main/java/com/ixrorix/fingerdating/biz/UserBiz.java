package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.bean.Hobby;
import com.ixrorix.fingerdating.bean.SmsCode;
import com.ixrorix.fingerdating.bean.User;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Account and people requests. As in ActiveBiz every value goes out as a string and doPost adds
 * user_id (the logged-in user) unless the method sets it.
 */
public class UserBiz extends HttpBiz {

    public void login(String phone, String password) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("phone", phone);
            parts.put("password", password);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.LOGIN, parts, User.class);
    }

    public void register(String phone, String realname, String password, String code) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("phone", phone);
            parts.put("realname", realname);
            parts.put("password", password);
            parts.put("code", code);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.REGISTER, parts, User.class);
    }

    /**
     * @param type 0 注册, 1 忘记密码
     */
    public void getSMSCode(String phone, int type) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("phone", phone);
            parts.put("type", String.valueOf(type));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.GET_SMS_CODE, parts, SmsCode.class);
    }

    /**
     * Sets a new password for the account of the phone, proved by the SMS code.
     */
    public void forgetPassword(String phone, String password, String code) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("phone", phone);
            parts.put("password", password);
            parts.put("code", code);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.FORGET_PASSWORD, parts, String.class);
    }

    public void modifyPassword(String newPassword, String password) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("password", password);
            parts.put("new_password", newPassword);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.UPDATE_PASSWORD, parts, String.class);
    }

    public void feedBack(String deviceId, String phone, String content) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("device_id", deviceId);
            parts.put("phone", phone);
            parts.put("content", content);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.FEED_BACK, parts, String.class);
    }

    /**
     * The logged-in user's own profile.
     */
    public void getUserInfo() {
        doPost(HttpConstants.GET_USER_INFO, new JSONObject(), User.class);
    }

    /**
     * Another user's profile with his activities; user_id stays the viewer, so the reply's
     * attention_flag tells whether the viewer follows him.
     */
    public void getOtherUserInfo(String otherId) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("other_id", otherId);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.GET_OTHER_RESOURCES, parts, User.class);
    }

    /**
     * Sends the editable profile fields. hobby lists the chosen hobbies by code.
     */
    public void updateUserInfo(User user) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("realname", user.realname);
            parts.put("phone", user.phone);
            parts.put("intro", user.intro);
            parts.put("avatar", user.avatar);
            JSONArray hobbies = new JSONArray();
            if (!CollectionUtil.isEmpty(user.hobby)) {
                for (Hobby h : user.hobby) {
                    JSONObject j = new JSONObject();
                    j.put("hobby_code", h.hobby_code);
                    hobbies.put(j);
                }
            }
            parts.put("hobby", hobbies);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.UPDATE_INFO, parts, String.class);
    }

    /**
     * @param flag "0" 关注, "1" 取消关注
     */
    public void att(String attentionId, String flag) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("attention_id", attentionId);
            parts.put("attention_flag", flag);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.ATT, parts, String.class);
    }

    /**
     * The logged-in user's circle (people he knows through the app).
     */
    public void friends() {
        doPost(HttpConstants.FRIENDS, new JSONObject(), User[].class);
    }

    /**
     * @param userId whose list: it is sent as user_id
     * @param type   "0" the people he follows, "1" his fans
     */
    public void getFansOrAttentionList(String userId, String type, int pageNo, int pageSize) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("user_id", userId);
            parts.put("type", type);
            parts.put("pageNo", String.valueOf(pageNo));
            parts.put("pageSize", String.valueOf(pageSize));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.GET_FANS_OR_ATTENTIONLIST, parts, User[].class);
    }

    /**
     * Uploads the phone's contacts as contacts [{"realname": ..., "phone": ...}].
     */
    public void importContactPerson(List<User> contacts) {
        JSONObject parts = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            if (!CollectionUtil.isEmpty(contacts)) {
                for (User u : contacts) {
                    JSONObject j = new JSONObject();
                    j.put("realname", u.realname);
                    j.put("phone", u.phone);
                    jsonArray.put(j);
                }
            }
            parts.put("contacts", jsonArray);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.IMPORT_CONTACT_PERSON, parts, String.class);
    }

    /**
     * The avatars the server offers, as image URLs.
     */
    public void getAvatarList() {
        doPost(HttpConstants.GET_AVATAR, new JSONObject(), String[].class);
    }
}
