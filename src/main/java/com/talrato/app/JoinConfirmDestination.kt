/*
 * Builds the join-confirm screen from two route arguments, the match id and a comma-separated slot
 * list, and routes its callbacks to navigation and the view model. Confirming clears the view
 * model's error before handing the chosen slots and game names to confirmJoin, and going to the
 * slot screen reloads the match first.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.JoinConfirmScreen
import com.talrato.app.ui.viewmodel.AppViewModel

@Composable
fun AnimatedContentScope.JoinConfirmDestination(
    backStackEntry: NavBackStackEntry,
    viewModel: AppViewModel,
    navController: NavHostController
) {
    val matchId = backStackEntry.arguments?.getString("matchId") ?: ""
    val slotsString = backStackEntry.arguments?.getString("slots") ?: ""
    // Blank or non-numeric pieces are dropped: "1, x,3" gives [1, 3], and an empty argument gives
    // an empty list.
    val slots = slotsString.split(",").mapNotNull { it.trim().toIntOrNull() }
    JoinConfirmScreen(
        viewModel = viewModel,
        matchId = matchId,
        selectedSlots = slots,
        onBack = { navController.popBackStack() },
        onAddMoney = { navController.navigate(Screen.AddMoney.route) },
        onConfirm = { confirmedSlots, gameNames ->
            viewModel.clearError()
            confirmJoin(viewModel, matchId, confirmedSlots, gameNames)
        },
        onNavigateToJoinSlot = {
            openJoinSlot(matchId, navController, viewModel)
        },
    )
}

// Reloads the match and opens its slot screen, replacing any copy already on the back stack.
private fun openJoinSlot(
    matchId: String,
    navController: NavHostController,
    viewModel: AppViewModel,
) {
    // A non-numeric id skips the reload but still navigates.
    matchId.toIntOrNull()?.let { viewModel.loadMatchDetail(it) }
    navController.navigate(Screen.JoinSlot.createRoute(matchId)) {
        popUpTo(Screen.JoinSlot.createRoute(matchId)) {
            inclusive = true
        }
        launchSingleTop = true
    }
}
