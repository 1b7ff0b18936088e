package com.talrato.app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talrato.app.ui.theme.headerDark

/**
 * bottomOffset is added below the snackbar, so callers can keep it clear of whatever sits at the
 * bottom edge.
 */
@Composable
fun ClashySnackbarHost(state: SnackbarHostState, bottomOffset: Dp) {
    // Every snackbar shown through this host uses the header's dark colours, whatever the theme.
    SnackbarHost(state, Modifier.padding(start = 12.dp, end = 12.dp, bottom = bottomOffset)) { data ->
        Snackbar(data, containerColor = headerDark, contentColor = Color.White)
    }
}

/**
 * Shows [message] and suspends until the snackbar is dismissed. A value of extension-function type,
 * so it is called both as `showClashySnackbar(state, message)` and `state.showClashySnackbar(message)`.
 */
val showClashySnackbar: suspend SnackbarHostState.(String) -> Unit = { message ->
    showSnackbar(message, duration = SnackbarDuration.Short)
}
