/*
 * Data for one home-list row, read by HomeDeviceAdapter. Only type, name and connect affect what
 * the row shows; the device id and client id are carried along but not displayed.
 */
package com.taldatec.speaker.entity;

/**
 * 首页设备列表的一行：type 1 为设备，type 0 为添加设备
 */
public class DeviceItemInfo {
    /**
     * HomeDeviceAdapter treats 1 as a device and any other value, including the default 0, as the
     * add-device row.
     */
    private int type;
    private int position;
    private String name;
    private String deviceId;
    private int deviceNameId;
    private String client_id;
    private boolean connect;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceNameId(int deviceNameId) {
        this.deviceNameId = deviceNameId;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }
}
