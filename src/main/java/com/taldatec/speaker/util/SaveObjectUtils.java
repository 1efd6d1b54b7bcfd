/*
 * Persists any object as a JSON string in a private SharedPreferences file named at construction.
 * Both directions use the shared Gson from GsonUtils.
 */
package com.taldatec.speaker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以 JSON 形式把对象存进 SharedPreferences；存 null 即删除该 key
 */
public class SaveObjectUtils {

    private SharedPreferences preferences;

    public SaveObjectUtils(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setObject(String key, Object object) {
        if (object == null) {
            // commit writes synchronously, so a read straight after setObject sees the change.
            preferences.edit().remove(key).commit();
        } else {
            preferences.edit().putString(key, GsonUtils.getGson().toJson(object)).commit();
        }
    }

    /**
     * 没有存过时返回 null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String json = preferences.getString(key, null);
        // clazz must match the saved type; a plain Class carries no generic parameters.
        return json == null ? null : GsonUtils.getGson().fromJson(json, clazz);
    }
}
