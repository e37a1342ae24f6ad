/*
 * Starts the app: shows LoadCounterScreen over LoadViewModel's state, rereads the store whenever
 * the activity resumes, and saves the CSV export to a document the user picks.
 */
package com.brilevex.loadcounter

import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.brilevex.loadcounter.ui.LoadCounterScreen
import com.brilevex.loadcounter.ui.LoadCounterTheme

class MainActivity : ComponentActivity() {

    private val viewModel: LoadViewModel by viewModels()

    /** A null Uri means the user backed out of the picker, so nothing is written. */
    private val exportCsv = registerForActivityResult(
        ActivityResultContracts.CreateDocument("text/csv")
    ) { uri: Uri? ->
        if (uri != null) {
            contentResolver.openOutputStream(uri)?.use { out ->
                out.write(LoadFormat.toCsv(viewModel.state.value.loads).toByteArray())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val state by viewModel.state.collectAsState()
            LoadCounterTheme {
                LoadCounterScreen(
                    state = state,
                    onAddLoad = viewModel::addLoad,
                    onUndoLast = viewModel::undoLast,
                    onResetAll = viewModel::resetAll,
                    onExport = { exportCsv.launch(LoadFormat.defaultCsvName()) },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rereads the loads and recomputes Today, which may have rolled over while paused.
        viewModel.refresh()
    }
}
