/*
 * Adds session state to the user bean: an initialised flag that starts false, the last SMS code,
 * and the key of an uploaded avatar.
 */
package com.taldatec.speaker.entity;

/**
 * 内存中的当前用户（MateApplication.getUserInfo()），isInitialed 在恢复或登录后为 true；
 * 另有登录验证码和头像上传 key
 */
public class UserInfo extends UserEntity {

    /**
     * Starts false on every new instance, so the fresh user created by MateApplication reads as
     * not initialised.
     */
    private boolean isInitialed = false;
    private String valicateCode;
    private String avatarKey;

    public boolean isInitialed() {
        return isInitialed;
    }

    public void setInitialed(boolean initialed) {
        isInitialed = initialed;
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
