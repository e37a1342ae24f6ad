/*
 * Builds the repository over SharedPrefsStore and seeds the state flow from stored loads at
 * construction; each action writes through the repository first and then replaces the whole state,
 * recomputing today's count from the current date.
 */
package com.brilevex.loadcounter

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds load state; each action updates the store and then publishes the new state.
 */
class LoadViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = LoadRepository(SharedPrefsStore(application))

    private val _state = MutableStateFlow(buildState(repository.getLoads()))
    val state: StateFlow<LoadUiState> = _state.asStateFlow()

    fun addLoad() {
        _state.value = buildState(repository.addLoad(System.currentTimeMillis()))
    }

    fun undoLast() {
        _state.value = buildState(repository.removeLast())
    }

    fun resetAll() {
        repository.clear()
        _state.value = buildState(emptyList())
    }

    /** Reloads the loads from the store. */
    fun refresh() {
        _state.value = buildState(repository.getLoads())
    }

    /**
     * Today is read on each call, so todayCount only rolls over after midnight once some action or
     * refresh rebuilds the state.
     */
    private fun buildState(loads: List<Long>): LoadUiState {
        val today = LocalDate.now()
        val todayCount = LoadFormat.countOnDate(loads, today)
        return LoadUiState(loads = loads, todayCount = todayCount)
    }
}
