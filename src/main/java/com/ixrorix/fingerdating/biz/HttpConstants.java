/*
 * Collects the server base URL and the relative endpoint paths that request classes append to it;
 * for example, doPost builds BASE_URL + DATE. AppConfig.PRODUCTION_MODEL chooses between the two
 * base URLs when the class is initialized, so the choice is fixed for the life of the process.
 */
package com.ixrorix.fingerdating.biz;

import com.ixrorix.fingerdating.constants.AppConfig;

/**
 * Holds only static String constants, and BASE_URL is the only one chosen by a condition.
 */
public class HttpConstants {
    /**
     * Both choices share the /api root and differ only in port: the default HTTPS port or 8888.
     * Paths start with a slash and BASE_URL ends without one, so plain joining gives a single
     * separator, and new entries must follow that rule.
     */
    public static final String BASE_URL = AppConfig.PRODUCTION_MODEL ? "https://www.service.example/api"
            : "https://www.service.example:8888/api";
    /** 版本信息 */
    public static final String VERSION = "/app/getVersionInfo.json";
    /** 首页-约会 */
    public static final String DATE = "/app/date.json";
    /** 首页-吐槽 */
    public static final String SPITSLOT = "/app/activeSpitslot.json";
    /** 注册 */
    public static final String REGISTER = "/app/register.json";
    /** 登录 */
    public static final String LOGIN = "/app/login.json";
    /** 修改昵称 */
    public static final String UPDATE_INFO = "/app/setNick.json";
    /** 关注 */
    public static final String ATT = "/app/takeAttention.json";
    /** 导入通讯录联系人 */
    public static final String IMPORT_CONTACT_PERSON = "/app/importContactPerson.json";
    /** 修改密码 */
    public static final String UPDATE_PASSWORD = "/app/updatePassword.json";
    /** 意见反馈 */
    public static final String FEED_BACK = "/app/feedBack.json";

    /** 我的活动 */
    public static final String MY_ACTIVE = "/app/myActive.json";
    /** 其他人资料 */
    public static final String GET_OTHER_RESOURCES = "/app/getOtherPeopleResources.json";
    /** 用户资料 */
    public static final String GET_PEOPLE_RESOURCES = "/app/getPeopleResources.json";
    /** 活动详情 */
    public static final String ACTIVE_DETAILS = "/app/activeDetails.json";
    /** 吐槽详情 */
    public static final String SPITSLOT_DETAILS = "/app/activeDetailSpitslot.json";
    /** 创建活动 */
    public static final String CREATE_ACTIVE = "/app/createActive.json";
    /** 通讯录 */
    public static final String FRIENDS = "/app/friends.json";
    /** 忘记密码 */
    public static final String FORGET_PASSWORD = "/app/forget.json";

    /** 用户信息 */
    public static final String GET_USER_INFO = "/app/info.json";
    /** 活动留言 */
    public static final String GET_ACTIVE_MSG = "/app/getActiveMsg.json";
    /** 吐槽留言 */
    public static final String GET_SPITSLOT_MSG = "/app/getActiveSpitslot.json";
    /** 发表吐槽留言 */
    public static final String TAKE_SPITSLOT_MSG = "/app/takeActiveSpitslot.json";
    /** 活动报名列表 */
    public static final String GET_ACTIVE_REGISTER = "/app/getActiveRegister.json";
    /** 发表活动留言 */
    public static final String TAKE_ACTIVE_MSG = "/app/takeActiveMsg.json";
    /** 删除活动留言 */
    public static final String DEL_ACTIVE_MSG = "/app/delActiveMsg.json";
    /** 删除吐槽留言 */
    public static final String DEL_ACTIVE_SPITSLOT = "/app/delActiveSpitslot.json";
    /** 参与活动 */
    public static final String REGISTER_ACTIVE = "/app/registerActive.json";
    /** 粉丝或关注列表 */
    public static final String GET_FANS_OR_ATTENTIONLIST = "/app/getFansOrAttentionList.json";
    /** 获取验证码 */
    public static final String GET_SMS_CODE = "/app/getSMSCode.json";
    /** 上传附件 */
    public static final String UPLOAD = "/app/uploadAttachement.json";
    /** 头像 */
    public static final String GET_AVATAR = "/app/getAvatar.json";
    /** 分享 */
    public static final String SHARE = "/app/activeShare.json";
}
