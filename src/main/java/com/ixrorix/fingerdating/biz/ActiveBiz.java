/*
 * Builds JSON request bodies for activity and post calls and sends each one through the inherited
 * doPost, naming the endpoint and the class the result should be parsed into. No method returns a
 * result: answers arrive later through the listener set on HttpBiz, so callers set the listener,
 * and a request code if needed, before calling. doPost adds user_id to every body. A JSONException
 * while building a body is only logged, and the request still goes out with the fields added
 * before the failure.
 */
package com.ixrorix.fingerdating.biz;

import android.text.TextUtils;

import com.ixrorix.fingerdating.bean.Active;
import com.ixrorix.fingerdating.bean.Comment;
import com.ixrorix.fingerdating.bean.Img;
import com.ixrorix.fingerdating.bean.Spitslot;
import com.ixrorix.fingerdating.bean.User;
import com.quanenix.lib.utils.CollectionUtil;
import com.quanenix.lib.utils.LogUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveBiz extends HttpBiz {

    /**
     * Unfiltered listing; passes a null search key, so no searchKey field is sent.
     */
    public void dating(int pageNo, int pageSize) {
        dating(null, pageNo, pageSize);
    }

    public void dating(String searchKey, int pageNo, int pageSize) {
        JSONObject parts = new JSONObject();
        try {
            // Empty or null keys are left out rather than sent blank; for example, dating("", 1,
            // 20) sends only pageNo "1" and pageSize "20" plus user_id.
            if (!TextUtils.isEmpty(searchKey)) {
                parts.put("searchKey", searchKey);
            }
            // Paging values are sent as decimal strings, not as JSON numbers.
            parts.put("pageNo", String.valueOf(pageNo));
            parts.put("pageSize", String.valueOf(pageSize));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // Active[].class asks for the result to be parsed as an array, one element per listed
        // activity.
        doPost(HttpConstants.DATE, parts, Active[].class);
    }

    /**
     * The detail result is parsed as a single Active, which can carry its images, comments and
     * invited users.
     */
    public void getActiveDetails(String active_id) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.ACTIVE_DETAILS, parts, Active.class);
    }

    // 活动留言
    public void getActiveMsg(String active_id, int pageNo, int pageSize) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
            parts.put("pageNo", String.valueOf(pageNo));
            parts.put("pageSize", String.valueOf(pageSize));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.GET_ACTIVE_MSG, parts, Comment[].class);
    }

    public void spitslot(int pageNo, int pageSize) {
        spitslot(null, pageNo, pageSize);
    }

    public void spitslot(String searchKey, int pageNo, int pageSize) {
        JSONObject parts = new JSONObject();
        try {
            if (!TextUtils.isEmpty(searchKey)) {
                parts.put("searchKey", searchKey);
            }
            parts.put("pageNo", String.valueOf(pageNo));
            parts.put("pageSize", String.valueOf(pageSize));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // The listing parses into Spitslot[], while getSpitslotDetail parses its result as a
        // single Active.
        doPost(HttpConstants.SPITSLOT, parts, Spitslot[].class);
    }

    public void getSpitslotDetail(String active_id) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // Uses the same Active type as getActiveDetails but a different endpoint.
        doPost(HttpConstants.SPITSLOT_DETAILS, parts, Active.class);
    }

    // 吐槽留言
    public void getSpitslotMsg(String active_id, int pageNo, int pageSize) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
            parts.put("pageNo", String.valueOf(pageNo));
            parts.put("pageSize", String.valueOf(pageSize));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.GET_SPITSLOT_MSG, parts, Comment[].class);
    }

    // 发表吐槽留言
    public void takeSpitslotMsg(String active_id, String content) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
            parts.put("content", content);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // The result is expected as a single Comment.
        doPost(HttpConstants.TAKE_SPITSLOT_MSG, parts, Comment.class);
    }

    // 删除吐槽留言
    public void delSpitslotMsg(String msg_id) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("msg_id", msg_id);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // No bean is expected back; the result is parsed as a String.
        doPost(HttpConstants.DEL_ACTIVE_SPITSLOT, parts, String.class);
    }

    public void getActiveRegister(String active_id) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        // The list of registrants is parsed as User[]; active_id is the only field sent besides
        // user_id.
        doPost(HttpConstants.GET_ACTIVE_REGISTER, parts, User[].class);
    }

    public void takeActiveMsg(String active_id, String content) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
            parts.put("content", content);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.TAKE_ACTIVE_MSG, parts, Comment.class);
    }

    public void delActiveMsg(String msg_id) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("msg_id", msg_id);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.DEL_ACTIVE_MSG, parts, String.class);
    }

    public void registerActive(String active_id, String regist_flag) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", active_id);
            // regist_flag is sent as given, with no check here on its value.
            parts.put("regist_flag", regist_flag);
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.REGISTER_ACTIVE, parts, String.class);
    }

    /**
     * 创建活动
     * @param inviters 邀请联系人的id，如果此list为空，则创建的是普通活动，不为空则为发起邀请
     * @param active
     */
    public void createActive(Active active, List<String> inviters) {
        JSONObject parts = new JSONObject();
        try {
            // active must not be null, or these reads throw before any request is sent. Only these
            // fields and imgs are sent; id, counters and create_time are not.
            parts.put("active_name", active.active_name);
            parts.put("introduce", active.introduce);
            parts.put("start_time", active.start_time);
            parts.put("end_time", active.end_time);
            parts.put("close_time", active.close_time);
            parts.put("max_register", active.max_register);
            parts.put("active_place", active.active_place);
            parts.put("active_y", active.active_y);
            parts.put("active_x", active.active_x);
            // Images are sent only when the list is not empty, each as an object with just
            // thumbnail and img; for example, two Img entries give imgs: [{thumbnail, img},
            // {thumbnail, img}].
            if (!CollectionUtil.isEmpty(active.imgs)) {
                JSONArray jsonArray = new JSONArray();
                JSONObject j;
                for (Img i : active.imgs) {
                    j = new JSONObject();
                    j.put("thumbnail", i.thumbnail);
                    j.put("img", i.img);
                    jsonArray.put(j);
                }
                parts.put("imgs", jsonArray);
            }
            // type is "0" when CollectionUtil reports inviters empty and "1" otherwise. In the "1"
            // case an inviters array follows with one object per id; for example, ["7","9"] gives
            // [{inviter_id:"7"},{inviter_id:"9"}].
            parts.put("type", CollectionUtil.isEmpty(inviters) ? "0" : "1");
            if (!CollectionUtil.isEmpty(inviters)) {
                JSONArray jsonArray = new JSONArray();
                JSONObject j;
                for (String s : inviters) {
                    j = new JSONObject();
                    j.put("inviter_id", s);
                    jsonArray.put(j);
                }
                parts.put("inviters", jsonArray);
            }
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.CREATE_ACTIVE, parts, String.class);
    }

    public void share(String activeId, int type) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("active_id", activeId);
            // type goes out as a decimal string; for example, 2 becomes "2".
            parts.put("type", String.valueOf(type));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.SHARE, parts, null);
    }
}
