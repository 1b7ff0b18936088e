/*
 * Draws the first screen a signed-out player sees: a full-screen dark column, centred both ways,
 * with the logo, a greeting, a tagline and two full-width buttons. Each button only pushes a route
 * onto the NavHostController, Login or Register. The screens behind those routes do all the
 * account work, and nothing here reads or changes app state.
 */
package com.talrato.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.components.AppLogo
import com.talrato.app.ui.theme.headerDark
import com.talrato.app.ui.theme.orange600
import com.talrato.app.ui.viewmodel.AppViewModel

/** The welcome page: the ways to Login and to Register. Signing in itself is left to those screens. */
@Suppress("UNUSED_PARAMETER")
@Composable
fun WelcomeRouteScreen(navController: NavHostController, viewModel: AppViewModel) {
    // spacedBy with CenterVertically keeps a 14 dp gap between children and centres the whole
    // group in the height left after the 24 dp padding.
    Column(
        Modifier.fillMaxSize().background(headerDark).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppLogo(size = 110.dp)
        Text("Welcome to Play24", color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
        Text("Join tournaments, win coins, redeem to UPI.", color = Color.White.copy(alpha = 0.8f))
        // navigate adds the route on top of this screen without popping it, so Back from Login
        // returns here.
        Button(
            onClick = { navController.navigate(Screen.Login.route) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = orange600),
        ) { Text("Login") }
        // The outlined button has no container colour, so its label is made white by hand to stand
        // out on the dark background.
        OutlinedButton(onClick = { navController.navigate(Screen.Register.route) }, modifier = Modifier.fillMaxWidth()) {
            Text("Register", color = Color.White)
        }
    }
}
