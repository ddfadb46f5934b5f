package com.weldano.android.ebilling.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Turns a JSON text into the type of the given token, e.g. {@code new TypeToken<List<X>>(){}}.
 */
public class JsonBeans {

    public static <T> T getJsonList(String json, TypeToken<T> typeToken) {
        // The token carries the full generic type, which a Class would lose to erasure. Malformed
        // JSON throws Gson's JsonSyntaxException.
        return new Gson().fromJson(json, typeToken.getType());
    }
}
