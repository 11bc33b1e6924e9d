/*
 * Holds a single SMS verification code and has no behaviour.
 */
package com.ixrorix.fingerdating.bean;

public class SmsCode {
    /** 验证码 */
    public String smsCode;
}
