/*
 * Read-only reply of the code login, carrying the passport name, token, passport id, nickname and
 * avatar. Fields absent from the reply keep Java defaults: result 0, which is not success, and
 * null strings.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * login/appMobileCode 的返回：result 1 为登录成功，否则 desc 为原因
 */
public class MobileCodeLoginResponse {
    private int result;
    private String desc;
    private String passportName;
    private String token;
    private String passportId;
    private String nickName;
    private String avatar;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public String getPassportName() {
        return passportName;
    }

    public String getToken() {
        return token;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
