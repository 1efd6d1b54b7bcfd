/*
 * Read-only reply holder; missing fields leave result at 0 and avatar null.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * app/updateAvatar 的返回：result 1 时带新头像地址
 */
public class AccountUploadIdentifyResponse {
    private int result;
    private String avatar;

    public int getResult() {
        return result;
    }

    public String getAvatar() {
        return avatar;
    }
}
