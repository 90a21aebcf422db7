/*
 * Thin static wrappers over one shared Gson instance that turn JSON text into one bean or an
 * ArrayList of beans.
 */
package com.stx.xhb.dmgameapp.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        // TypeToken.getParameterized builds ArrayList<cls> at run time; without it, erasure would
        // leave Gson building maps instead of cls objects.
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
