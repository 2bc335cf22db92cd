/*
 * Starts one background HandlerThread when the companion is first loaded and exposes viceHandler,
 * which queues work onto that thread's looper.
 */
package com.belrovio

import android.os.Handler
import android.os.HandlerThread

class ThreadManager {

    companion object {
        private val handlerThread = HandlerThread(" Vice thread ")
        var viceHandler: Handler
        init {
            //启动线程
            handlerThread.start()
            viceHandler = Handler(handlerThread.looper)
        }
    }

}
