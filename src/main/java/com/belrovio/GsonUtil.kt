/*
 * Shares one mutable Gson instance for JSON work across the app.
 */
package com.belrovio

import com.google.gson.Gson

class GsonUtil {

    companion object {
        var gson = Gson()
    }
}
