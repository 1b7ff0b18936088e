/*
 * Adapts the profile screen into a navigation destination, passing the shared view model through
 * and mapping the screen's back request to popping the controller's back stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.ui.screens.MyProfileScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class MyProfileScreenRoute(
    private val viewModel: AppViewModel,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        MyProfileScreen(
            viewModel = viewModel,
            onNavigateBack = { navController.popBackStack() },
        )
    }
}
