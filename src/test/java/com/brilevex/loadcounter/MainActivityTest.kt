/*
 * Drives MainActivity under Robolectric through each job of the screen: start, add, undo, reset,
 * persistence across restarts and resumes, the recent-loads window and the CSV export.
 */
package com.brilevex.loadcounter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Runs on Robolectric; each test starts real MainActivity instances and reads the stored loads
 * back through its own repository.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * An empty compose rule launches nothing; the activity comes from ActivityScenario, and the
     * rule only finds and clicks its nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Opens the same SharedPreferences file as the app's store, which the tests rely on to seed
     * loads before start and to check what taps saved.
     */
    private val repository =
        LoadRepository(SharedPrefsStore(ApplicationProvider.getApplicationContext<Context>()))

    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()

    private fun start() = ActivityScenario.launch(MainActivity::class.java).also { scenarios += it }

    /**
     * The view-model factory keeps the Application it was first made with in a static, which
     * Robolectric's shared class loader would carry into the next test, old preferences and all.
     */
    @Before
    fun forgetTheLastApplication() =
        ReflectionHelpers.setStaticField(AndroidViewModelFactory::class.java, "_instance", null)

    /**
     * Closes any activity a test left open, so the next test starts with none running.
     */
    @After
    fun closeActivities() = scenarios.forEach { it.close() }

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Reset all is scrolled into view before the click, as it sits below the recent-loads list.
     */
    private fun tapResetAll() = compose.onNodeWithText("Reset all").performScrollTo().performClick()

    private fun shows(text: String) = compose.onNodeWithText(text).assertExists()

    /**
     * Vertical position in the root; a smaller value means higher on screen.
     */
    private fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot.y

    /**
     * Builds a list row's text: the load's number, two spaces, then the same date-time formatting
     * the screen uses.
     */
    private fun entry(number: Int, millis: Long) = "#$number  " + LoadFormat.displayDateTime(millis)

    @Test
    fun startShowsTheEmptyCounter() {
        start()
        // "0" is the total count; Undo last is listed too, because it is shown even while
        // disabled.
        listOf("Haul Truck Load Counter", "0", "Today: 0", "Add load", "Undo last", "Export CSV",
            "Recent loads", "No loads yet", "Reset all").forEach(::shows)
    }

    @Test
    fun addLoadCountsListsAndStoresIt() {
        // Seeds a load three days back (86,400,000 ms a day), so after one tap the total is 2 but
        // Today is 1.
        repository.addLoad(System.currentTimeMillis() - 3 * 86_400_000L)
        start()
        tap("Add load")
        val stored = repository.getLoads()
        assertEquals(2, stored.size)
        listOf("2", "Today: 1", entry(2, stored[1]), entry(1, stored[0])).forEach(::shows)
        // The newer load must be drawn above the older one.
        assertTrue(top(entry(2, stored[1])) < top(entry(1, stored[0])))
    }

    @Test
    fun undoAsksAndRemovesOnlyTheNewestLoad() {
        start()
        // With no loads, undo is disabled.
        compose.onNodeWithText("Undo last").assertIsNotEnabled()
        tap("Add load")
        tap("Add load")
        tap("Undo last")
        shows("Remove the last load?")
        // Cancel must leave both loads stored.
        tap("Cancel")
        assertEquals(2, repository.getLoads().size)
        tap("Undo last")
        tap("Remove")
        val stored = repository.getLoads()
        assertEquals(1, stored.size)
        shows(entry(1, stored[0]))
        // The substring match catches any row still numbered #2.
        compose.onNodeWithText("#2", substring = true).assertDoesNotExist()
    }

    @Test
    fun resetAsksAndErasesEverything() {
        // One load one second after the epoch, far from today, is enough to test the reset.
        repository.addLoad(1_000L)
        start()
        tapResetAll()
        tap("Cancel")
        // Cancelling the dialog keeps the load.
        assertEquals(listOf(1_000L), repository.getLoads())
        tapResetAll()
        tap("Erase all")
        assertEquals(emptyList<Long>(), repository.getLoads())
        shows("No loads yet")
    }

    @Test
    fun loadsSurviveARestartAndStoreChangesShowOnResume() {
        start()
        tap("Add load")
        // Taking the scenario out of the list keeps @After from closing it twice; the new activity
        // must read the load back from storage.
        scenarios.removeAt(0).close()
        val scenario = start()
        shows("Today: 1")
        // Moving to CREATED takes the activity out of the resumed state, so the store can change
        // behind its back.
        scenario.moveToState(Lifecycle.State.CREATED)
        repository.addLoad(System.currentTimeMillis())
        // Resuming runs onResume, whose refresh rereads the store, so Today picks up the second
        // load.
        scenario.moveToState(Lifecycle.State.RESUMED)
        shows("Today: 2")
    }

    @Test
    fun recentLoadsShowsTheNewestTen() {
        // Twelve loads one minute apart, numbered 1 to 12 by position.
        val loads = List(12) { 1_000_000L + it * 60_000L }
        loads.forEach { repository.addLoad(it) }
        start()
        (3..12).forEach { shows(entry(it, loads[it - 1])) }
        // Only the ten newest, #3 to #12, are listed; #2 has dropped out.
        compose.onNodeWithText(entry(2, loads[1])).assertDoesNotExist()
    }

    @Test
    fun exportSavesTheCsvToThePickedFileAndNothingOnCancel() {
        val loads = listOf(1_000L, 2_000L)
        loads.forEach { repository.addLoad(it) }
        // The temp file is deleted at once, so afterwards it exists only if the export writes it.
        val picked = File.createTempFile("export", ".csv").apply { delete() }
        start().onActivity { activity ->
            fun exportAndAnswer(resultCode: Int, result: Intent?) {
                tap("Export CSV")
                // Robolectric records the picker launch instead of showing it.
                val request = shadowOf(activity).nextStartedActivityForResult
                assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.action)
                assertEquals("text/csv", request.intent.type)
                assertEquals("loads_${LocalDate.now()}.csv", request.intent.getStringExtra(Intent.EXTRA_TITLE))
                shadowOf(activity).receiveResult(request.intent, resultCode, result)
            }
            // A cancelled picker gives a null Uri, so nothing may be written.
            exportAndAnswer(Activity.RESULT_CANCELED, null)
            assertFalse(picked.exists())
            // Returning a file Uri lets contentResolver write the export there.
            exportAndAnswer(Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        // The file holds the CSV in the default zone: a header line and one row per load, three
        // lines in all.
        assertEquals(LoadFormat.toCsv(loads), picked.readText())
        assertEquals(3, picked.readLines().size)
    }
}
