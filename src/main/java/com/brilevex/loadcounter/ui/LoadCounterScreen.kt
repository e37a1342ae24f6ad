/*
 * Draws the load counter as a stateless screen. Every value shown comes from the passed
 * LoadUiState, and every change goes back through the four callbacks, so the caller owns the data
 * and must supply a new state for the display to change. The only state kept here is two saveable
 * flags that put undo and reset behind ConfirmDialog, so onUndoLast and onResetAll run only after
 * the user confirms. onAddLoad and onExport fire straight from their buttons. A preview renders
 * the screen with sample data.
 */
package com.brilevex.loadcounter.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.brilevex.loadcounter.LoadFormat
import com.brilevex.loadcounter.LoadUiState
import com.brilevex.loadcounter.R

/**
 * Main counter screen. Layout, top to bottom:
 *  - faded background photo behind the header,
 *  - title, total count and "Today: N",
 *  - the large add-load button,
 *  - Undo last and Export buttons,
 *  - a short list of recent loads with timestamps,
 *  - Reset all (behind a confirmation dialog).
 *
 * Everything lives inside a scrolling column.
 */
@Composable
fun LoadCounterScreen(
    state: LoadUiState,
    onAddLoad: () -> Unit,
    onUndoLast: () -> Unit,
    onResetAll: () -> Unit,
    onExport: () -> Unit,
) {
    // rememberSaveable keeps this flag through configuration changes such as rotation and through
    // activity recreation, so an open confirmation dialog stays open where plain remember would
    // lose it.
    var confirmUndo by rememberSaveable { mutableStateOf(false) }
    var confirmReset by rememberSaveable { mutableStateOf(false) }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // Children of this Box are drawn in order, so the photo strip drawn first sits beneath the
        // scrolling column that follows. Because the photo is outside the scroll container, it
        // stays put while the content scrolls over it.
        Box(Modifier.fillMaxSize()) {
            // Photo strip behind the header area, faded and blended into
            // the background at its top and bottom edges.
            Box(
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 60.dp)
                    .fillMaxWidth(),
            ) {
                // A null contentDescription makes accessibility services treat the image as
                // decoration. FillWidth scales it to the full width and lets its height follow the
                // image's aspect ratio.
                Image(
                    painter = painterResource(R.drawable.haul_truck_photo),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .alpha(0.45f),
                    contentScale = ContentScale.FillWidth,
                )
                // matchParentSize sizes this overlay to the image without taking part in measuring
                // the parent, so the gradient covers exactly the photo. The photo shows through
                // between 25% and 70% of its height and fades into Background toward both edges.
                Box(
                    Modifier
                        .matchParentSize()
                        .background(
                            Brush.verticalGradient(
                                0.0f to Background,
                                0.25f to Color.Transparent,
                                0.7f to Color.Transparent,
                                1.0f to Background,
                            )
                        )
                )
            }

            // verticalScroll comes before padding, so the 20.dp inset belongs to the scrolled
            // content while the scroll area itself reaches the edges of the Box.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // ---- Header counts ----
                Text(
                    text = "Haul Truck Load Counter",
                    color = Color.White,
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )

                Text(
                    text = state.total.toString(),
                    color = Amber,
                    fontSize = 120.sp,
                    fontWeight = FontWeight.Bold,
                )

                // todayCount is shown exactly as given. The screen does not derive it from loads,
                // so keeping it consistent with the list is up to whoever builds the state.
                Text(
                    text = "Today: " + state.todayCount,
                    color = Color.White,
                    fontSize = 26.sp,
                )

                Spacer(Modifier.height(24.dp))

                // ---- The one button that matters ----
                Button(
                    onClick = onAddLoad,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 130.dp),
                    shape = MaterialTheme.shapes.large,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = LoadGreen,
                        contentColor = Color.White,
                    ),
                ) {
                    Text(
                        text = stringResource(R.string.add_load),
                        fontSize = 34.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                    )
                }

                Spacer(Modifier.height(16.dp))

                // ---- Secondary actions ----
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // This button never calls onUndoLast itself. It only raises confirmUndo, and
                    // the dialog further down makes the call. It is disabled while total is zero,
                    // so an empty counter cannot request an undo.
                    OutlinedButton(
                        onClick = { confirmUndo = true },
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 64.dp),
                        enabled = state.total > 0,
                    ) {
                        Text(
                            stringResource(R.string.undo_last),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                    // Export calls onExport at once, with no confirmation step, unlike undo and
                    // reset.
                    OutlinedButton(
                        onClick = onExport,
                        modifier = Modifier
                            .weight(1f)
                            .heightIn(min = 64.dp),
                    ) {
                        Text(
                            stringResource(R.string.export_csv),
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }

                Spacer(Modifier.height(28.dp))

                // ---- Recent loads list ----
                Text(
                    text = "Recent loads",
                    modifier = Modifier.fillMaxWidth(),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Spacer(Modifier.height(8.dp))

                // With an empty list a grey placeholder line replaces the entries, so the section
                // never renders blank.
                if (state.loads.isEmpty()) {
                    Text(
                        text = "No loads yet",
                        modifier = Modifier.fillMaxWidth(),
                        color = Color.Gray,
                        fontSize = 18.sp,
                    )
                } else {
                    // Display only the newest 10 loads.
                    val recent = state.loads
                        .mapIndexed { idx, t -> idx to t }
                        .takeLast(10)
                        .asReversed() // newest first
                    // Each entry is paired with its index in the full list before takeLast, so the
                    // number shown is the load's overall position, not its place among the ten
                    // displayed. With 12 loads, indices 2 to 11 are kept and then reversed, giving
                    // #12 down to #3. asReversed puts the last entries of the list first.
                    recent.forEach { (index, millis) ->
                        Text(
                            text = "#${index + 1}  " + LoadFormat.displayDateTime(millis),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 4.dp),
                            color = Color.LightGray,
                            fontSize = 18.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }

                Spacer(Modifier.height(40.dp))

                HorizontalDivider(color = Color.DarkGray)
                Spacer(Modifier.height(24.dp))

                // ---- Reset all ----
                Button(
                    onClick = { confirmReset = true },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 56.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = DangerRed,
                        contentColor = Color.White,
                    ),
                ) {
                    Text(
                        text = stringResource(R.string.reset_all),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }

    // ---- Confirmation dialogs ----
    if (confirmUndo) {
        // The flag is cleared before the callback runs, so the dialog leaves the composition on
        // the next recomposition regardless of what onUndoLast does.
        ConfirmDialog(
            message = "Remove the last load?",
            confirmText = "Remove",
            onConfirm = {
                confirmUndo = false
                onUndoLast()
            },
            onDismiss = { confirmUndo = false },
        )
    }
    if (confirmReset) {
        // Reset follows the same pattern as undo. The red button only raises confirmReset, and
        // onResetAll runs solely from the dialog's confirm button.
        ConfirmDialog(
            message = "Erase ALL loads? This cannot be undone.",
            confirmText = "Erase all",
            onConfirm = {
                confirmReset = false
                onResetAll()
            },
            onDismiss = { confirmReset = false },
        )
    }
}

/**
 * Shared two-button confirmation used by both undo and reset. The caller supplies the message and
 * confirm label, while the cancel label is fixed.
 */
@Composable
private fun ConfirmDialog(
    message: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // onDismiss handles both the Cancel button and any dismiss request, such as a tap outside the
    // dialog or the back action. Every way out except the confirm button therefore leaves the
    // guarded action unrun.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(message, fontSize = 20.sp) },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(confirmText, fontSize = 18.sp) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Cancel", fontSize = 18.sp) }
        },
    )
}

@Preview
@Composable
private fun LoadCounterScreenPreview() {
    // All sample timestamps are computed from this single captured instant, so their spacing stays
    // exact within one preview render.
    val now = System.currentTimeMillis()
    LoadCounterTheme {
        // The sample holds 12 loads one hour apart. Index 0 gives now minus 12 hours and index 11
        // gives now minus 1 hour, so the newest is last in the list. Twelve entries exceed the ten
        // displayed, so the preview shows the truncation, listing #12 down to #3. todayCount is
        // set to 5 independently of those timestamps.
        LoadCounterScreen(
            state = LoadUiState(
                loads = List(12) { now - (12 - it) * 3_600_000L },
                todayCount = 5,
            ),
            onAddLoad = {},
            onUndoLast = {},
            onResetAll = {},
            onExport = {},
        )
    }
}
