/*
 * Builds the signatures for the account requests. Each method concatenates the current user's
 * fields in a fixed order with APP_KEY, with no separators, and returns the MD5 hex from MD5Utils.
 * The user is read from MateApplication at call time, so the phone number, code, token or avatar
 * key must already be set on it before the matching method runs.
 */
package com.taldatec.speaker.util;

import com.taldatec.speaker.app.MateApplication;
import com.taldatec.speaker.entity.UserInfo;

/**
 * 账号接口签名：当前用户的值按顺序拼接，再加 APP_KEY，取 MD5。
 * 除发送和登录外都含 token，服务端用它为该手机号发出的 token 重算校验。
 */
public class AccountMd5Utils {

    /**
     * Appended last in every signature, so changing it changes every hash.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Looked up on each field access rather than cached, so a signature reflects the user object
     * as it is when called.
     */
    private static UserInfo user() {
        return MateApplication.getUserInfo();
    }

    // sms/appMobileCode: 手机号
    public static String getValidateCodeTrggerMd5Info() {
        return MD5Utils.getMD5(user().getPhoneNumber() + APP_KEY);
    }

    // login/appMobileCode: 手机号 + 验证码
    public static String getValidateCodeLoginMd5Info() {
        // For phone 13800000000 and code 1234 the hashed string is 138000000001234 followed
        // directly by the key.
        return MD5Utils.getMD5(user().getPhoneNumber() + user().getValicateCode() + APP_KEY);
    }

    // token/appValidate: 手机号 + token
    public static String getMd5ValidateToken() {
        return MD5Utils.getMD5(user().getPhoneNumber() + user().getToken() + APP_KEY);
    }

    // app/queryPersonInfo: 手机号 + token
    public static String getMd5PersonInfo() {
        return MD5Utils.getMD5(user().getPhoneNumber() + user().getToken() + APP_KEY);
    }

    // app/updatePersonInfo: 手机号 + 新昵称 + token
    public static String getMd5NickNameModify(String nickName) {
        // The nickName argument is the new value, not the stored one, and sits between phone and
        // token.
        return MD5Utils.getMD5(user().getPhoneNumber() + nickName + user().getToken() + APP_KEY);
    }

    // app/updateToken: 手机号 + token
    public static String getMd5UpLoadToken() {
        return MD5Utils.getMD5(user().getPhoneNumber() + user().getToken() + APP_KEY);
    }

    // app/updateAvatar: 手机号 + 头像 key + token
    public static String getMd5AvtarUrl() {
        return MD5Utils.getMD5(user().getPhoneNumber() + user().getAvatarKey() + user().getToken() + APP_KEY);
    }
}
