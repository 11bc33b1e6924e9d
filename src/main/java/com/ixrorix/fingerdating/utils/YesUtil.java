package com.ixrorix.fingerdating.utils;

/**
 * The server's yes/no flags (attention_flag, import_flag, hobby_flag): "0" is yes, anything else
 * (including null) is no.
 */
public class YesUtil {

    public static boolean isYes(String flag) {
        return "0".equals(flag);
    }
}
