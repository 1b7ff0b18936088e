/*
 * Draws a full-screen dark splash with the logo, the app title and an orange spinner, all centred.
 * It takes no parameters and holds no state, so the caller decides when to replace it.
 */
package com.talrato.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.talrato.app.ui.theme.headerDark
import com.talrato.app.ui.theme.orange600

/** Shown while the saved session is checked. */
@Composable
fun SplashLoadingScreen() {
    Column(
        Modifier.fillMaxSize().background(headerDark),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppLogo(size = 96.dp)
        // The column has no spacing, so the 16 dp padding on every side of the title is what
        // separates it from the logo and the spinner.
        Text("Play24", color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold, modifier = Modifier.padding(16.dp))
        CircularProgressIndicator(color = orange600)
    }
}
