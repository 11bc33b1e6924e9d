/*
 * Requests pages of activities from one endpoint; the three public methods differ only in the type
 * code they send: 0, 1 or 2.
 */
package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.bean.Active;
import com.quanenix.lib.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageBiz extends HttpBiz {
    
    public void activeForMe(int pageNo, int pageSize) {
        myActive(pageNo, pageSize, 0);
    }

    public void activeForJoin(int pageNo, int pageSize) {
        myActive(pageNo, pageSize, 1);
    }

    public void activeForInvite(int pageNo, int pageSize) {
        myActive(pageNo, pageSize, 2);
    }

    /**
     * Results are parsed as Active[]; the body carries no user id of its own, and doPost fills in
     * the logged-in one.
     */
    private void myActive(int pageNo, int pageSize, int type) {
        JSONObject parts = new JSONObject();
        try {
            parts.put("pageNo", String.valueOf(pageNo));
            parts.put("pageSize", String.valueOf(pageSize));
            parts.put("type", String.valueOf(type));
        } catch (JSONException e) {
            LogUtil.error(getClass(), e.getMessage());
        }
        doPost(HttpConstants.MY_ACTIVE, parts, Active[].class);
    }
}
