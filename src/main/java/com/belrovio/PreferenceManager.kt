/*
 * Reads and writes typed values in private SharedPreferences files through
 * ContextHolder.application, which must already be set. The Global variants pin the file name to
 * FILE_NAME. save picks the editor setter by the value's runtime type and commits synchronously.
 * get picks the getter by the default's type and falls back to the default on any failure.
 */
package com.belrovio

import android.content.Context

class PreferenceManager {

    companion object {
        private var FILE_NAME = "globe_file"

        @JvmStatic
        fun saveGlobal(key: String, value: Any) {
            save(FILE_NAME, key, value)
        }

        @JvmStatic
        fun <T> getGlobal(key: String, defValue: T): T {
            return get(FILE_NAME, key, defValue)
        }

        @JvmStatic
        fun removeGlobal(key: String): Boolean {
            return remove(FILE_NAME, key)
        }

        @JvmStatic
        fun save(fileName: String, key: String, value: Any) {
            val preference =
                ContextHolder.application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            val editor = preference.edit()
            // A value of any type not listed here adds nothing, yet commit still runs on the
            // unchanged editor.
            if (value is String) {
                editor.putString(key, value.toString())
            } else if (value is Int) {
                editor.putInt(key, value.toString().toInt())
            } else if (value is Long) {
                editor.putLong(key, value.toString().toLong())
            } else if (value is Float) {
                editor.putFloat(key, value.toString().toFloat())
            } else if (value is Boolean) {
                editor.putBoolean(key, value.toString().toBoolean())
            } else if (value is Set<*>) {
                editor.putStringSet(key, value as MutableSet<String>)
            }
            editor.commit()
        }

        @JvmStatic
        fun remove(fileName: String, key: String): Boolean {
            val preference =
                ContextHolder.application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            val editor = preference.edit()
            editor.remove(key)
            // Returns commit's result, true when the removal reached storage.
            return editor.commit()
        }

        @JvmStatic
        fun <T> get(fileName: String, key: String, defValue: T): T {
            try {
                val preference =
                    ContextHolder.application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
                // If the stored value has a different type than defValue, for example getInt on a
                // String, the getter throws; the catch below then returns defValue. Any other
                // default, including null or a Set, is returned without reading.
                return when (defValue) {
                    is String -> preference.getString(key, defValue) as T
                    is Int -> preference.getInt(key, defValue as Int) as T
                    is Long -> preference.getLong(key, defValue as Long) as T
                    is Float -> preference.getFloat(key, defValue as Float) as T
                    is Boolean -> preference.getBoolean(key, defValue) as T
                    else -> defValue
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return defValue
        }
    }
}
