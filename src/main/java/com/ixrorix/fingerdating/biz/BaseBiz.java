package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.app.App;

public class BaseBiz {

    /**
     * The current user id from the App singleton, exactly as App.getLoginUserId returns it.
     */
    protected String getUserId() {
        return App.getInstance().getLoginUserId();
    }
}
