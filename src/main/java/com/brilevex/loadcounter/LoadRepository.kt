/*
 * Stores load timestamps under one key, reading the full list, appending or dropping the final
 * entry, and writing it back on each change; an empty list removes the key instead of saving an
 * empty string.
 */
package com.brilevex.loadcounter

/**
 * Persists the list of load timestamps as a comma-separated string of epoch millis.
 *
 * Loads are stored in insertion order, so "undo last" is simply a drop
 * of the final entry.
 */
class LoadRepository(private val store: KeyValueStore) {

    fun getLoads(): List<Long> {
        val raw = store.getString(KEY_LOADS) ?: return emptyList()
        // Entries that fail to parse are skipped rather than failing the whole read.
        return raw.split(',').mapNotNull { it.trim().toLongOrNull() }
    }

    fun addLoad(timestampMillis: Long): List<Long> {
        val loads = getLoads() + timestampMillis
        save(loads)
        return loads
    }

    fun removeLast(): List<Long> {
        val loads = getLoads().dropLast(1)
        save(loads)
        return loads
    }

    fun clear() {
        store.remove(KEY_LOADS)
    }

    private fun save(loads: List<Long>) {
        if (loads.isEmpty()) store.remove(KEY_LOADS)
        else store.putString(KEY_LOADS, loads.joinToString(","))
    }

    companion object {
        private const val KEY_LOADS = "loads"
    }
}
