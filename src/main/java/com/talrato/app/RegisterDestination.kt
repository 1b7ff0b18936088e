/*
 * Offers two ways to show the registration screen with links to the login, terms and privacy
 * pages. The class form remembers its lambdas per navController and removes Register from the
 * stack on the way to login. The extension function builds new lambdas on each composition and
 * leaves Register on the stack.
 */
package com.talrato.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.screens.RegisterScreen
import com.talrato.app.ui.viewmodel.AppViewModel

internal class RegisterDestination(
    private val viewModel: AppViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Popping up to Register inclusive means pressing back from login does not return here.
        val onNavigateToLogin = remember(navController) { { navController.navigate(Screen.Login.route) { popUpTo(Screen.Register.route) { inclusive = true } } } }
        val onTermsClick = remember(navController) { { navController.navigate(Screen.TermsConditions.route) } }
        val onPrivacyClick = remember(navController) { { navController.navigate(Screen.PrivacyPolicy.route) } }
        RegisterScreen(
            viewModel,
            onNavigateToLogin,
            onTermsClick,
            onPrivacyClick
        )
    }
}

@Composable
fun AnimatedContentScope.RegisterDestination(
    backStackEntry: NavBackStackEntry,
    viewModel: AppViewModel,
    navController: NavHostController
) {
    // Plain navigation to Login keeps Register below it on the back stack.
    RegisterScreen(
        viewModel = viewModel,
        onNavigateToLogin = { navController.navigate(Screen.Login.route) },
        onNavigateToTerms = { navController.navigate(Screen.TermsConditions.route) },
        onNavigateToPrivacy = { navController.navigate(Screen.PrivacyPolicy.route) },
    )
}
