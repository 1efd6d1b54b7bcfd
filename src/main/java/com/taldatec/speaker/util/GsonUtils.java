/*
 * Holds one Gson instance shared by callers such as SaveObjectUtils.
 */
package com.taldatec.speaker.util;

import com.google.gson.Gson;

/**
 * 共用的 Gson 实例
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
