/*
 * One device entry from the device-list reply: a string device id, a numeric id, a name, a client
 * id, a numeric status and a separate connected flag. Position and status can be set here but not
 * read back.
 */
package com.taldatec.speaker.entity;

/**
 * 设备列表接口返回的一台设备
 */
public class DeviceStatusInfo {
    private String deviceId;   // cuid
    private int position;      // 在返回列表中的位置
    private String deviceName;
    private int status;        // 设备连接状态
    private int id;
    private String client_id;
    /**
     * Independent of status; nothing here keeps the two consistent, so callers must set both.
     */
    private boolean connected;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }
}
