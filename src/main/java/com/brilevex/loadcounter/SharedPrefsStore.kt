/*
 * Keeps LoadRepository's strings in the app's private SharedPreferences file.
 */
package com.brilevex.loadcounter

import android.content.Context

/**
 * KeyValueStore over SharedPreferences; each change is applied as soon as it is made.
 */
class SharedPrefsStore(context: Context) : KeyValueStore {

    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override fun getString(key: String): String? = prefs.getString(key, null)

    override fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    override fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    companion object {
        private const val PREFS_NAME = "load_counter"
    }
}
