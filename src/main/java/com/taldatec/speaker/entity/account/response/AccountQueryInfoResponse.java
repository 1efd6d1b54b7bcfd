/*
 * Read-only reply holder. Any field missing from the reply keeps its default: result 0 and null
 * strings.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * app/queryPersonInfo 的返回：result 1 时带昵称和头像，否则 desc 为原因
 */
public class AccountQueryInfoResponse {
    private int result;
    private String desc;
    private String nickName;
    private String avatar;

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }
}
