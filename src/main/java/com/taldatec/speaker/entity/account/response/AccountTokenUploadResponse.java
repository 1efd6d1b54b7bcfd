/*
 * Read-only reply holder. updateToken and key stay null when missing, and result stays 0, which is
 * not success.
 */
package com.taldatec.speaker.entity.account.response;

/**
 * app/updateToken 的返回：result 1 时带七牛上传token和key
 */
public class AccountTokenUploadResponse {
    private int result;
    private String updateToken;
    private String key;

    public int getResult() {
        return result;
    }

    public String getUpdateToken() {
        return updateToken;
    }

    public String getKey() {
        return key;
    }
}
