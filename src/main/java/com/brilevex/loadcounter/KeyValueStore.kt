/*
 * The string get, put and remove operations that LoadRepository persists loads through.
 */
package com.brilevex.loadcounter

/**
 * Abstraction over a simple persistent string store.
 */
interface KeyValueStore {
    fun getString(key: String): String?
    fun putString(key: String, value: String)
    fun remove(key: String)
}
