/*
 * Shows the developer page while the view model marks it visible and pops this route once it is
 * hidden, refreshing the developer text on entry and following developerInfo as state.
 */
package com.talrato.app

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.AppDeveloperScreen
import com.talrato.app.ui.viewmodel.AppViewModel

@SuppressLint("ComposableNaming")
internal class AppDeveloperRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Keyed on Unit, so the refresh runs once per entry into composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            viewModel.refreshDeveloperText()
        }
        val developerInfo by viewModel.developerInfo.collectAsState()
        val visible = developerInfo.visible
        // Leave the screen as soon as the developer page is hidden
        LaunchedEffect(visible) {
            // Reruns on each change of visible; if it is already false at first composition, the
            // route pops at once.
            if (!visible) navController.popBackStack()
        }
        if (developerInfo.visible) {
            AppDeveloperScreen(
                info = developerInfo,
                onBack = { navController.popBackStack() },
            )
        }
    }
}
