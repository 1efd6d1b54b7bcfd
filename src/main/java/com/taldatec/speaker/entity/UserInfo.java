package com.taldatec.speaker.entity;

/**
 * 内存中的当前用户（MateApplication.getUserInfo()），isInitialed 在恢复或登录后为 true
 */
public class UserInfo {

    private boolean isInitialed = false;
    private String phoneNumber;
    private String token;
    private String nickName;
    private String avatar;
    private String valicateCode;
    private String avatarKey;

    public boolean isInitialed() {
        return isInitialed;
    }

    public void setInitialed(boolean initialed) {
        isInitialed = initialed;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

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

    public String getValicateCode() {
        return valicateCode;
    }

    public void setValicateCode(String valicateCode) {
        this.valicateCode = valicateCode;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }
}
