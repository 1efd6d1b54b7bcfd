/*
 * Carries binding parameters and signs them with an MD5 of selected fields plus a fixed salt.
 */
package com.taldatec.speaker.entity;

import com.taldatec.speaker.util.MD5Utils;

public class BindBean {

    private String bd_id;
    private String lg_id;
    private int from;
    private String event;
    private String String;
    private String sign;
    private long time;
    private static final String SALT = "YOUR_SIGN_SALT";

    /**
     * Concatenates lg_id, bd_id, from and time in that order, then SALT; e.g. lg_id "u1", bd_id
     * "d9", from 2, time 1000 give "u1d921000" followed by the salt. Set those four fields before
     * calling, because null strings concatenate as "null"; event and String are not signed.
     */
    public void setSign() {
        String raw = lg_id
                + bd_id
                + from
                + time
                + SALT;
        sign = MD5Utils.getMD5(raw);
    }

    public String getBd_id() {
        return bd_id;
    }

    public void setBd_id(String bd_id) {
        this.bd_id = bd_id;
    }

    public String getLg_id() {
        return lg_id;
    }

    public void setLg_id(String lg_id) {
        this.lg_id = lg_id;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getString() {
        return String;
    }

    public void setString(String string) {
        this.String = string;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
