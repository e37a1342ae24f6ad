/*
 * The rules the jobs rest on: how LoadRepository reads and writes its one key, and how LoadFormat
 * counts today's loads and writes the CSV in a given zone.
 */
package com.brilevex.loadcounter

import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * Each test here checks LoadRepository against an in-memory map, so it sees exactly the string
 * stored under "loads", and checks LoadFormat in a fixed zone.
 */
class LoadRulesTest {

    /**
     * Backing map for the fake store, fresh for each test because JUnit makes a new instance per
     * test method.
     */
    private val values = mutableMapOf<String, String>()
    private val repository = LoadRepository(object : KeyValueStore {
        override fun getString(key: String) = values[key]
        override fun putString(key: String, value: String) { values[key] = value }
        override fun remove(key: String) { values.remove(key) }
    })

    private val zone = ZoneId.of("America/Denver")
    /**
     * Epoch millis for 2025-03-day at hour:05 Denver time, so at(9) is 09:05 on the 5th.
     */
    private fun at(hour: Int, day: Int = 5) = ZonedDateTime.of(2025, 3, day, hour, 5, 0, 0, zone).toInstant().toEpochMilli()

    @Test
    fun repositorySkipsUnparseableEntriesAndUndoDropsTheLast() {
        // Only entries that parse as numbers survive: " x" and the empty piece between the commas
        // are skipped.
        values["loads"] = "1, x,,2,3"
        assertEquals(listOf(1L, 2L, 3L), repository.getLoads())
        // removeLast returns what remains and rewrites the key, so "1,2" is left in the store.
        assertEquals(listOf(1L, 2L), repository.removeLast())
        assertEquals("1,2", values["loads"])
    }

    @Test
    fun repositoryRemovesTheKeyWhenTheListEmpties() {
        repository.addLoad(7L)
        repository.removeLast()
        // An emptied list deletes the key instead of storing an empty string.
        assertNull(values["loads"])
        // Undo with nothing stored returns an empty list and does not bring the key back.
        assertEquals(emptyList<Long>(), repository.removeLast())
        assertNull(values["loads"])
    }

    @Test
    fun countOnDateUsesTheGivenZone() {
        // 23:05 in Denver on the 5th is already the 6th in UTC.
        val loads = listOf(at(0), at(23), at(12, day = 6))
        // Denver's 5th holds the 00:05 and 23:05 loads; in UTC the 6th holds the 23:05 load and
        // the 12:05 load of the 6th, so both counts are 2.
        assertEquals(2, LoadFormat.countOnDate(loads, LocalDate.of(2025, 3, 5), zone))
        assertEquals(2, LoadFormat.countOnDate(loads, LocalDate.of(2025, 3, 6), ZoneId.of("UTC")))
    }

    @Test
    fun csvNumbersRowsByPositionInTwentyFourHourTime() {
        // Rows follow list order, not time order, so 15:05 is row 1; times print in the given
        // zone, after a header, with a newline after every row.
        assertEquals(
            "Load Number,Date and Time\n1,2025-03-05 15:05:00\n2,2025-03-05 09:05:00\n",
            LoadFormat.toCsv(listOf(at(15), at(9)), zone),
        )
        // The default file name carries the date in ISO form.
        assertEquals("loads_2025-03-05.csv", LoadFormat.defaultCsvName(LocalDate.of(2025, 3, 5)))
    }
}
