/*
 * Wraps a code and an optional JSON string into one message and hands it to DuerApiManager's
 * third-party channel.
 */
package com.taldatec.speaker.manager.devicemanager;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.speaker.manager.DuerApiManager;

/**
 * 通过透传通道给音箱发消息，格式 {"dataType":code,"data":"<json>"}。
 * code：0 请求升级信息，1 请求设备信息，2 开始升级，3 传递数据（如lg_id），4 设置调试状态。
 * 音箱的回复经透传观察者返回：{"dataType":...,"data":"<json>"}。
 */
public class DeviceMessageSender {

    public static void sendToDevice(int code) {
        sendToDevice(code, "");
    }

    public static void sendToDevice(int code, String json) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("dataType", code);
        // data is nested as a string, not as an object; sendToDevice(1) sends dataType 1 with data
        // "".
        jsonObject.put("data", json);
        DuerApiManager.sendDataByThirdParty(jsonObject.toString());
    }
}
