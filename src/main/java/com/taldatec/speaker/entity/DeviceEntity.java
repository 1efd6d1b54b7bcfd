/*
 * A plain bean for a bound device: id, name and client id, all strings, with no checks; unset
 * fields stay null.
 */
package com.taldatec.speaker.entity;

/**
 * 本地缓存的已绑定设备（SaveObjectUtils键APP_DEVICE_INFO）
 */
public class DeviceEntity {
    private String id;
    private String name;
    private String clientId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
