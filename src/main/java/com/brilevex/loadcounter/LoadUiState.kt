/*
 * Snapshot of loads and today's count that LoadViewModel publishes.
 */
package com.brilevex.loadcounter

data class LoadUiState(
    val loads: List<Long> = emptyList(),
    val todayCount: Int = 0
) {
    val total: Int get() = loads.size
}
