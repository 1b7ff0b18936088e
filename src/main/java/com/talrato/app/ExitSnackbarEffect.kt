/*
 * Shows the exit hint with showClashySnackbar, then after a further two-second delay sets
 * exitPending back to false.
 */
package com.talrato.app

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.talrato.app.ui.components.showClashySnackbar
import kotlinx.coroutines.delay

suspend fun exitSnackbarEffect(
    snackbarHostState: SnackbarHostState,
    exitPending: MutableState<Boolean>
) {
    snackbarHostState.showClashySnackbar("Press again to exit")
    delay(2000)
    exitPending.value = false
}
