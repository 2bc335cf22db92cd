/*
 * Wraps android.util.Log in two ways. d and e always write. printLog writes only while
 * consoleLogFlag is true; it prefixes the message with the current thread name and the calling
 * class name found by LogTraceUtil, then routes it through doLog by level.
 */
package com.belrovio

import android.util.Log

class LogFactory {

    companion object {

        var consoleLogFlag: Boolean = false

        @JvmStatic
        fun d(tag: String, msg: String) {
            Log.d(tag, msg)
        }

        @JvmStatic
        fun e(tag: String, msg: String) {
            Log.e(tag, msg)
        }


        @JvmStatic
        fun printLog(level: Int, tag: String, msg: String, tr: Throwable?) {
            if (!consoleLogFlag) {
                return
            }
            val curThreadName = Thread.currentThread().name
            val className: String = LogTraceUtil.getStackClassName()
            val mainMsg = "[$curThreadName][$className]$msg"
            doLog(level, tag, mainMsg, tr)
        }


        @JvmStatic
        private fun doLog(level: Int, tag: String?, msg: String?, tr: Throwable?) {
            // Levels outside these five, such as Log.ASSERT, print nothing, and the throwable is
            // passed on only for WARN and ERROR.
            when (level) {
                Log.VERBOSE -> Log.v(tag, msg)
                Log.DEBUG -> Log.d(tag, msg)
                Log.INFO -> Log.i(tag, msg)
                Log.WARN -> if (tr == null) {
                    Log.w(tag, msg)
                } else {
                    Log.w(tag, msg, tr)
                }
                Log.ERROR -> if (tr == null) {
                    Log.e(tag, msg)
                } else {
                    Log.e(tag, msg, tr)
                }
            }
        }

    }
}
