package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.bean.Version;

import org.json.JSONObject;

/**
 * Asks the server for the newest app version.
 */
public class VersionBiz extends HttpBiz {

    public void getVersion() {
        doPost(HttpConstants.VERSION, new JSONObject(), Version.class);
    }
}
