/*
 * Stand-in for AndroidUtilCode's GsonUtils (com.blankj.utilcode.util): the served 1.30.7 needs
 * AndroidX and cannot load beside the support library. Only toJson, done by a plain Gson.
 */
package com.blankj.utilcode.util;

import com.google.gson.Gson;

public final class GsonUtils {

    /**
     * A plain Gson drops null fields and escapes HTML characters; AndroidUtilCode's default Gson
     * keeps nulls and leaves HTML unescaped.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
