package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.RegisterScreen
import com.talrato.app.ui.viewmodel.AppViewModel

/**
 * Each link pushes its screen onto the back stack, so back returns here.
 */
@Composable
fun AnimatedContentScope.RegisterDestination(
    backStackEntry: NavBackStackEntry,
    viewModel: AppViewModel,
    navController: NavHostController
) {
    RegisterScreen(
        viewModel = viewModel,
        onNavigateToLogin = { navController.navigate(Screen.Login.route) },
        onNavigateToTerms = { navController.navigate(Screen.TermsConditions.route) },
        onNavigateToPrivacy = { navController.navigate(Screen.PrivacyPolicy.route) },
    )
}
