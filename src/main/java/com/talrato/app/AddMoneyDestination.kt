/*
 * Renders the add-money screen as a navigation destination, giving it the shared view model and a
 * back action that pops the back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.ui.screens.AddMoneyScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class AddMoneyDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Remembered per controller, so recompositions hand the screen the same lambda instance
        // rather than a new one.
        val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
        AddMoneyScreen(viewModel, onBack)
    }
}
