/*
 * Turns lists of epoch-millisecond load timestamps into CSV text, file names, per-day counts and
 * display strings, converting each instant to a local date-time in the given zone, which defaults
 * to the system zone.
 */
package com.brilevex.loadcounter

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Pure formatting helpers for load timestamps.
 */
object LoadFormat {

    /**
     * HH is the 24-hour field, so a load at 3:05 PM prints as 15:05:00.
     */
    private val csvDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /**
     * Builds a CSV document: a `Load Number,Date and Time` header followed by one row per
     * load, in the order the loads appear in [loads].
     */
    fun toCsv(loads: List<Long>, zone: ZoneId = ZoneId.systemDefault()): String = buildString {
        appendLine("Load Number,Date and Time")
        loads.forEachIndexed { index, millis ->
            val dateTime = Instant.ofEpochMilli(millis)
                .atZone(zone)
                .format(csvDateFormat)
            // Row numbers are 1-based positions in the list, not stored IDs, so removing an
            // earlier load would renumber every later row.
            appendLine("${index + 1},$dateTime")
        }
    }

    /** Default filename for an exported CSV report, named after the given date. */
    fun defaultCsvName(today: LocalDate = LocalDate.now()): String = "loads_$today.csv"

    /** Number of loads whose timestamp falls on the same calendar date as [today]. */
    fun countOnDate(loads: List<Long>, today: LocalDate, zone: ZoneId = ZoneId.systemDefault()): Int =
        loads.count { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() == today }

    /** Short, human-readable date + time for display. */
    fun displayDateTime(millis: Long, zone: ZoneId = ZoneId.systemDefault()): String =
        Instant.ofEpochMilli(millis)
            .atZone(zone)
            .format(DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT))
}
