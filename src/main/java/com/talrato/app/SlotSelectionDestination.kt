/*
 * Shows slot selection for the match named by the matchId argument and moves to join confirmation
 * with the chosen slots.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.SlotSelectionScreen
import com.talrato.app.ui.viewmodel.AppViewModel

@Composable
fun AnimatedContentScope.SlotSelectionDestination(
    backStackEntry: NavBackStackEntry,
    viewModel: AppViewModel,
    navController: NavHostController
) {
    // A missing argument becomes an empty string, which is passed on unchanged.
    val matchId = backStackEntry.arguments?.getString("matchId") ?: ""
    SlotSelectionScreen(
        viewModel = viewModel,
        matchId = matchId,
        onBack = { navController.popBackStack() },
        onNavigateToConfirm = { slots ->
            navController.navigate(
                Screen.JoinConfirm.createRoute(matchId, slots)
            )
        },
    )
}
