/*
 * Adapts LoginScreen into a navigation destination that shares the app view model and sends the
 * register action to the Register route.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.LoginScreen
import com.talrato.app.ui.viewmodel.AppViewModel

class LoginDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LoginScreen(
            viewModel = viewModel,
            onNavigateToRegister = { 
                navController.navigate(Screen.Register.route) 
            },
        )
    }
}
