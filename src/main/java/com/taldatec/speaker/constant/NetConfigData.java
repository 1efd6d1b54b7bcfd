/*
 * Shared store for the hotspot scan results gathered during network setup. The getters hand out
 * the live collections, so callers fill and read them directly. clearData empties all three
 * together, so the speaker-name list and its map stay in step.
 */
package com.taldatec.speaker.constant;

import com.baidu.duer.smartmate.duerlink.bean.DuerApDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配网过程中扫描到的热点数据：音箱热点名字及其DuerApDevice，其它热点名字
 */
public class NetConfigData {

    private static final NetConfigData netConfigData = new NetConfigData();

    /**
     * The fields are final: the collections are emptied, never replaced, so references that
     * callers hold stay valid.
     */
    private final List<String> duerApNamesLists = new ArrayList<>(); // 音箱热点名字
    private final Map<String, DuerApDevice> duerApMap = new HashMap<>(); // 音箱热点名字 -> 热点设备
    private final List<String> apNamesLists = new ArrayList<>(); // 其它热点名字

    public static NetConfigData getInstance() {
        return netConfigData;
    }

    public List<String> getDuerApNamesLists() {
        return duerApNamesLists;
    }

    public Map<String, DuerApDevice> getDuerApMap() {
        return duerApMap;
    }

    public List<String> getApNamesLists() {
        return apNamesLists;
    }

    /**
     * 清空扫描到的热点数据
     */
    public void clearData() {
        duerApNamesLists.clear();
        duerApMap.clear();
        apNamesLists.clear();
    }
}
