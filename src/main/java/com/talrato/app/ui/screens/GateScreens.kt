/*
 * Provides full-screen pages that replace the app: one for maintenance and one for a required
 * update. Both use GatePage, a centred dark column with a large orange icon, a title and the
 * caller's content. They take their texts as plain strings and leave out any optional text that is
 * blank. Neither page checks anything itself: the caller decides when to show them, Retry only
 * calls back, and the update button only starts a view intent.
 */
package com.talrato.app.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.ui.theme.headerDark
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.theme.redeemYellow

@Composable
private fun GatePage(icon: ImageVector, title: String, content: @Composable ColumnScope.() -> Unit) {
    // spacedBy with CenterVertically keeps 12 dp gaps and centres the group vertically.
    Column(
        Modifier.fillMaxSize().background(headerDark).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, tint = orange600, modifier = Modifier.size(72.dp))
        Text(title, color = Color.White, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        content()
    }
}

/** Shown instead of the app while the server's settings have maintenance on; Retry re-reads them. */
@Composable
fun MaintenanceScreen(message: String, window: String, onRetry: () -> Unit) {
    GatePage(Icons.Filled.Build, "Under Maintenance") {
        // A blank message is replaced by the built-in text.
        Text(message.ifBlank { "We are improving Play24. Please come back soon." }, color = Color.White, textAlign = TextAlign.Center)
        // The window line appears, in yellow, only when the text is non-blank.
        if (window.isNotBlank()) Text(window, color = redeemYellow, textAlign = TextAlign.Center)
        Button(onClick = onRetry, colors = ButtonDefaults.buttonColors(containerColor = orange600)) { Text("Retry") }
    }
}

/** Shown when this build is older than the server's minimum version; the button opens the download. */
@Composable
fun ForceUpdateScreen(minVersion: String, updatedOn: String, changelog: String, downloadUrl: String) {
    // The Context read here is what startActivity is called on.
    val context = LocalContext.current
    GatePage(Icons.Filled.SystemUpdate, "Update Required") {
        Text("Version $minVersion is available. Please update to continue.", color = Color.White, textAlign = TextAlign.Center)
        if (updatedOn.isNotBlank()) Text("Released on $updatedOn", color = redeemYellow)
        if (changelog.isNotBlank()) Text(changelog, color = Color.White.copy(alpha = 0.8f), textAlign = TextAlign.Center)
        Button(
            onClick = { runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))) } },
            enabled = downloadUrl.isNotBlank(),
            colors = ButtonDefaults.buttonColors(containerColor = orange600),
        ) { Text("Update Now") }
    }
}
