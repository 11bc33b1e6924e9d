package com.ixrorix.fingerdating.constants;

/**
 * Build switches and the web pages the app opens.
 */
public class AppConfig {
    /**
     * false: the app talks to the development host (port 8888, see HttpConstants.BASE_URL) and
     * shows the received SMS code on the register and forget-password screens.
     */
    public static final boolean PRODUCTION_MODEL = false;

    private static final String WEB_HOST = PRODUCTION_MODEL ? "https://www.service.example"
            : "https://www.service.example:8888";

    /** 用户协议 */
    public static final String PROTOCOL_URL = WEB_HOST + "/protocol.html";

    /** 活动分享页，参数为活动id */
    public static final String SHARE_ACTIVE_URL = WEB_HOST + "/share/active.html?id=%s";
}
