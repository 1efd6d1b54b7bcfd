/*
 * Bean for the logged-in user: phone number, token, nickname, avatar and passport id, all strings
 * that stay null until set. UserInfo extends it with session-only fields.
 */
package com.taldatec.speaker.entity;

/**
 * 本地缓存的登录用户（SaveObjectUtils键APP_USER_INFO）
 */
public class UserEntity {
    private String phoneNumber;
    private String token;
    private String nickName;
    private String avatar;
    private String passportId;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * No validation or trimming is done: every setter accepts any string, including null.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }
}
