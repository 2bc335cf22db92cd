/*
 * Holds the app's Application; assign it before any read, since lateinit throws otherwise.
 */
package com.belrovio

import android.app.Application

class ContextHolder {

    companion object {
        lateinit var application: Application
    }
}
