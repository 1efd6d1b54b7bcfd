/*
 * Mutable holder for one device's name, ssid, ids and connection flags, with a getter and setter
 * per field.
 */
package com.taldatec.speaker.entity;

public class DeviceInfo {

    private String name;
    /**
     * Starts as the literal "ssid" rather than null, so getSsid returns that text until setSsid is
     * called.
     */
    private String ssid = "ssid";
    private String id;
    private boolean isConnect;
    /**
     * Plain int that stays 0 until set.
     */
    private int deviceNameId;
    /**
     * Explicitly false, which is also the Java default for an unset boolean.
     */
    private boolean isInitialed = false;
    private String dumiId;
    private String clientId;


    public int getDeviceNameId() {
        return deviceNameId;
    }

    public void setDeviceNameId(int deviceNameId) {
        this.deviceNameId = deviceNameId;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * The setter is named setConnect while the field is isConnect, giving the bean property name
     * "connect".
     */
    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public String getDumiId() {
        return dumiId;
    }

    public void setDumiId(String dumiId) {
        this.dumiId = dumiId;
    }

    public boolean isInitialed() {
        return isInitialed;
    }

    public void setInitialed(boolean initialed) {
        isInitialed = initialed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public  String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

}
