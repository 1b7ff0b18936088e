/*
 * Hosts the activity whose whole UI is one composable that gates the app behind a chain of checks
 * before it shows the navigation graph. Each composition walks the gates in order: a splash until
 * auth has been checked, then maintenance, then a forced update, and only then the scaffold with
 * bottom bar, snackbar host and all routes. Settings and session state come from one shared
 * AppViewModel, which every destination also receives, and are refreshed on resume and every 45
 * seconds while signed in. Navigation rules live here too: redirects between the account-entry
 * screens and Home, tab switches that save and restore per-tab stacks, and back handling that
 * differs for tabs, deeper screens and account-entry screens.
 */
package com.talrato.app

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.talrato.app.navigation.BottomNavItem
import com.talrato.app.navigation.Screen
import com.talrato.app.ui.components.ClashyBottomBar
import com.talrato.app.ui.components.ClashySnackbarHost
import com.talrato.app.ui.components.SplashLoadingScreen
import com.talrato.app.ui.components.showClashySnackbar
import com.talrato.app.ui.screens.ForceUpdateScreen
import com.talrato.app.ui.screens.MaintenanceScreen
import com.talrato.app.ui.theme.Play24Theme
import com.talrato.app.ui.viewmodel.AppViewModel
import com.talrato.app.util.AppVersion
import com.talrato.app.util.MaintenanceUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry activity; it does no work of its own beyond installing the composable tree, so all state
 * lives in the view model and Compose.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme wraps the whole tree, so the gate screens (splash, maintenance, forced update)
        // are themed the same as the navigation screens.
        setContent { Play24Theme { Play24App() } }
    }
}

/**
 * Builds the concrete route from the JoinSlot pattern, so callers never assemble the path string
 * themselves.
 */
fun navigateToJoin(navController: NavHostController, matchId: String) = navController.navigate(Screen.JoinSlot.createRoute(matchId))
/**
 * Route arguments arrive as strings; a matchId that is not an integer (for example "abc") makes
 * toIntOrNull return null and the join is silently skipped, while "42" calls joinMatch with 42.
 */
fun confirmJoin(viewModel: AppViewModel, matchId: String, selected: List<Int>, slots: List<String>) {
    matchId.toIntOrNull()?.let { viewModel.joinMatch(it, selected, slots) }
}

@Composable
fun Play24App() {
    val viewModel: AppViewModel = viewModel()
    val context = LocalContext.current
    // POST_NOTIFICATIONS is only a runtime permission from Android 13 (TIRAMISU) on, so older
    // versions skip the request entirely.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // The result callback is empty: a denial is not reacted to here, and the request is not
        // repeated in this composition.
        val notifPermissionLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { }
        // Keyed on Unit, so the check runs once when this point first enters composition, not on
        // every recomposition; it sits above the early returns, so it also runs behind the splash
        // screen.
        LaunchedEffect(Unit) {
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.POST_NOTIFICATIONS
                ) != android.content.pm.PackageManager.PERMISSION_GRANTED
            ) {
                notifPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }
    val authChecked by viewModel.authChecked.collectAsState()
    val isLoggedIn by viewModel.isLoggedIn.collectAsState()
    // The State object itself is kept so it can be handed to routes, which then read the latest
    // settings when they recompose instead of a snapshot taken here.
    val settingsState = viewModel.settings.collectAsState()
    val settings by settingsState

    // Refresh app-level settings every time the app comes back to the
    // foreground. dispose() only removes this composition's own observer.
    val lifecycleOwner = androidx.compose.ui.platform.LocalLifecycleOwner.current
    // Keyed on the lifecycle owner so the observer is moved over if the owner ever changes.
    DisposableEffect(lifecycleOwner) {
        val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
            if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                viewModel.refreshSettings()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // Everything below depends on the auth result, so nothing else is composed until it is known;
    // the effects above still run during the splash.
    if (!authChecked) {
        SplashLoadingScreen()
        return
    }

    // Maintenance is checked before the forced update, so when both apply the maintenance screen
    // wins.
    val maintenanceActive = MaintenanceUtil.isActive(settings)

    // Periodic, silent refresh of the session and settings every 45 seconds,
    // only while the user is signed in.
    LaunchedEffect(isLoggedIn) {
        // The effect is keyed on isLoggedIn: signing out cancels the running loop, and signing in
        // starts a new one whose first refresh comes after the 45-second delay, not immediately.
        if (!isLoggedIn) return@LaunchedEffect
        while (true) {
            delay(45_000)
            viewModel.refreshSession()
            viewModel.refreshSettings()
        }
    }

    // Returning here skips the navigation graph entirely; onRetry only refreshes settings, and the
    // screen disappears once the refreshed settings no longer make maintenance active.
    if (maintenanceActive) {
        MaintenanceScreen(
            message = settings["maintenance_message"].orEmpty(),
            window = MaintenanceUtil.formatWindow(settings),
            onRetry = { viewModel.refreshSettings() }
        )
        return
    }

    // Only the exact string "1" turns this on; a missing key gives null and any other value such
    // as "true" leaves it off.
    val forceUpdateEnabled = settings["force_update_enabled"] == "1"
    val minRequiredVersion = settings["min_required_version"].orEmpty()
    if (forceUpdateEnabled && AppVersion.isUpdateRequired(BuildConfig.VERSION_NAME, minRequiredVersion)) {
        // A blank min_required_version falls back to the running version so the screen never shows
        // an empty version.
        ForceUpdateScreen(
            minVersion = minRequiredVersion.ifBlank { BuildConfig.VERSION_NAME },
            updatedOn = settings["update_released_on"].orEmpty(),
            changelog = settings["update_changelog"].orEmpty(),
            downloadUrl = settings["update_download_url"].orEmpty()
        )
        return
    }

    // remember has no key, so the start destination is fixed the first time this point is reached;
    // later sign-in changes are handled by the redirect effect below, not by changing the start
    // destination.
    val startDestination = remember { if (isLoggedIn) Screen.Home.route else Screen.Register.route }

    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is the destination's route pattern with its placeholders, not the filled-in path, which
    // is why the membership checks below compare against the plain .route values.
    val currentRoute = navBackStackEntry?.destination?.route

    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // App-wide toast messages from the view model are shown in the snackbar,
    // then cleared.
    val appToast by viewModel.toastMessage.collectAsState()
    // Keyed on the message, so a new value restarts the effect; the snackbar is shown before
    // clearAppToast is called.
    LaunchedEffect(appToast) {
        val message = appToast ?: return@LaunchedEffect
        showClashySnackbar(snackbarHostState, message)
        viewModel.clearAppToast()
    }

    val bottomRoutes = BottomNavItem.entries.map { it.route }
    // Only the exact tab routes count; any deeper screen hides the bar and also switches which
    // back handler is active.
    val showBottomBar = currentRoute in bottomRoutes

    // Opens the customer-support link from the settings. Shows a notice
    // instead when it isn't set yet.
    val openSupport: () -> Unit = {
        val url = settings["support_url"].orEmpty().trim()
        if (url.isBlank()) {
            // A blank or whitespace-only URL counts as unset, because of the trim above.
            viewModel.showAppToast("Customer support is not set yet.")
        } else {
            // runCatching drops any exception from startActivity, such as no installed app being
            // able to open the URL, so a bad link does nothing.
            runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        }
    }

    // Switches to the Wallet tab the same way a bottom-bar tap does.
    val navigateToWalletTab = {
        navController.navigate(Screen.Wallet.route) {
            // Popping to Home, the root of every signed-in stack, with saveState and restoreState
            // keeps one entry per tab and restores that tab's own stack, matching the bottom-bar taps.
            popUpTo(Screen.Home.route) { saveState = true }
            // Together with saveState above, restoreState brings back the Wallet tab's earlier
            // stack instead of a fresh screen.
            launchSingleTop = true
            restoreState = true
        }
    }

    // Double-tap Back to exit on the bottom-bar screens: the first press
    // shows a hint, a second press while it is still pending closes the app.
    var doubleBackPending by remember { mutableStateOf(false) }
    // Account-entry screens, where the in-app back handling stays off.
    val authEntryRoutes = setOf(
        Screen.Welcome.route, Screen.Login.route, Screen.Register.route
    )

    // Register links to these, so signed-out users may read them too.
    val legalRoutes = setOf(Screen.PrivacyPolicy.route, Screen.TermsConditions.route)

    // Keep signed-out users on the account-entry screens and send signed-in
    // users from those screens straight to Home.
    LaunchedEffect(isLoggedIn, currentRoute) {
        // Redirects run only once the auth check is done, so the splash state never triggers
        // navigation.
        if (!authChecked) return@LaunchedEffect
        // The navigate call can throw, for example when it runs before the graph is set, which is
        // why it sits in a try.
        if (isLoggedIn && currentRoute in authEntryRoutes) {
            try {
                navController.navigate(Screen.Home.route) {
                    // Popping the whole graph inclusively clears the account-entry screens, so Back
                    // from Home cannot return to them.
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
            } catch (e: Exception) {
                // Navigation failures are ignored.
            }
        } else if (!isLoggedIn && currentRoute != null && currentRoute !in authEntryRoutes + legalRoutes) {
            // Signed out while on a screen that isn't an account-entry screen.
            try {
                navController.navigate(Screen.Register.route) {
                    // The same full-graph pop, so Back from Register cannot reach the signed-in
                    // screens the user just left.
                    popUpTo(navController.graph.id) { inclusive = true }
                    launchSingleTop = true
                }
            } catch (e: Exception) {
                // Navigation failures are ignored.
            }
        }
    }

    // Neither back handler is enabled on the account-entry routes, so Back there falls through to
    // the system default.
    BackHandler(enabled = showBottomBar) {
        if (doubleBackPending) {
            (context as? ComponentActivity)?.finish()
        } else {
            doubleBackPending = true
            // doubleBackPending is cleared only after showClashySnackbar returns, so a second
            // press counts for as long as that call is still running.
            coroutineScope.launch {
                showClashySnackbar(snackbarHostState, "Press back again to exit")
                doubleBackPending = false
            }
        }
    }

    // Screens deeper than the bottom-bar tabs just pop the back stack.
    BackHandler(enabled = !showBottomBar && currentRoute !in authEntryRoutes) {
        // The two handlers never overlap: this one is off on tabs and on account-entry routes.
        navController.popBackStack()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Scaffold(
            bottomBar = { if (showBottomBar) ClashyBottomBar(currentRoute, onNavigate = { route ->
                navController.navigate(route) {
                    popUpTo(Screen.Home.route) { saveState = true }
                    launchSingleTop = true
                    restoreState = true
                }
            }) },
            snackbarHost = {
                // Sit above the bottom nav only when it's actually showing.
                ClashySnackbarHost(
                    snackbarHostState,
                    bottomOffset = if (showBottomBar) 64.dp else 48.dp
                )
            },
            containerColor = MaterialTheme.colorScheme.background,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = startDestination,
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (showBottomBar) {
                            // With the bar showing, content is padded by the bar's height so it is
                            // not drawn underneath it.
                            Modifier.padding(bottom = innerPadding.calculateBottomPadding())
                        } else {
                            // Without a bar, the content keeps clear of the system navigation bar
                            // instead.
                            Modifier.navigationBarsPadding()
                        }
                    )
            ) {
                // Most destinations below are built as route objects and then invoked with the
                // AnimatedContentScope receiver and the back stack entry.
                composable(Screen.Welcome.route) { WelcomeRouteScreen(navController, viewModel) }
                composable(Screen.Login.route) { LoginDestination(viewModel, navController)(this, it) }
                composable(Screen.Register.route) { RegisterDestination(viewModel, navController)(this, it) }
                // Home gets the settings State rather than a value, so it sees refreshes without
                // this route being rebuilt.
                composable(Screen.Home.route) {
                    HomeScreenRoute(
                        viewModel,
                        navController,
                        settings = settingsState,
                        context = context,
                        onOpenSupport = openSupport
                    )(this, it)
                }
                composable(Screen.Offers.route) {
                    OffersScreenRoute(
                        viewModel,
                        context,
                        onNavigateWalletTab = navigateToWalletTab,
                        onOpenSupport = openSupport
                    )(this, it)
                }
                composable(Screen.Announcements.route) { AnnouncementsScreenRoute(viewModel, navController)(this, it) }
                // GamesRoute is called through its Content member inside with, a different calling
                // form from the (this, it) invocation used elsewhere.
                composable(Screen.Games.route) { with(GamesRoute(viewModel, navController)) { Content(it) } }
                // hubId is a string argument read from the back stack entry by the route.
                composable(
                    Screen.HubGames.route,
                    arguments = listOf(navArgument("hubId") { type = NavType.StringType }),
                ) { backStackEntry ->
                    with(HubGamesRoute(viewModel, navController)) { Content(backStackEntry) }
                }
                // matchId is kept as a string here; confirmJoin converts it to an integer only
                // when a join is confirmed.
                composable(
                    Screen.JoinSlot.route,
                    arguments = listOf(navArgument("matchId") { type = NavType.StringType })
                ) { backStackEntry ->
                    SlotSelectionDestination(backStackEntry, viewModel, navController)
                }
                // Both matchId and slots arrive as strings, so any list of slots has to be encoded
                // into the route by the caller.
                composable(
                    Screen.JoinConfirm.route,
                    arguments = listOf(
                        navArgument("matchId") { type = NavType.StringType },
                        navArgument("slots") { type = NavType.StringType }
                    )
                ) { backStackEntry ->
                    JoinConfirmDestination(backStackEntry, viewModel, navController)
                }
                composable(
                    Screen.Matches.route,
                    arguments = listOf(navArgument("gameId") { type = NavType.StringType }),
                ) { backStackEntry ->
                    MatchesDestination(viewModel, navController)(this, backStackEntry)
                }
                composable(
                    Screen.MatchResultDetail.route,
                    arguments = listOf(navArgument("matchId") { type = NavType.StringType }),
                ) { backStackEntry ->
                    MatchResultDetailDestination(viewModel, navController)(this, backStackEntry)
                }
                composable(
                    Screen.MatchDetail.route,
                    arguments = listOf(navArgument("matchId") { type = NavType.StringType }),
                ) { backStackEntry ->
                    MatchDetailDestination(viewModel, navController)(this, backStackEntry)
                }
                // Leaderboard, Profile, Offers and Wallet get openSupport, and all but Wallet also
                // get the shared tab switch, so those links behave the same as the bottom bar.
                composable(Screen.Leaderboard.route) {
                    LeaderboardDestination(
                        viewModel,
                        navController,
                        onNavigateWalletTab = navigateToWalletTab,
                        onOpenSupport = openSupport
                    )(this, it)
                }
                composable(Screen.Profile.route) {
                    ProfileRoute(
                        viewModel,
                        onNavigateWalletTab = navigateToWalletTab,
                        navController = navController,
                        onOpenSupport = openSupport
                    )(this, it)
                }
                // The legal pages read the settings State, and are the only routes besides the
                // account-entry screens allowed when signed out.
                composable(Screen.PrivacyPolicy.route) { PrivacyPolicyRoute(navController, settingsState)(this, it) }
                composable(Screen.TermsConditions.route) { TermsRoute(navController, settingsState)(this, it) }
                composable(Screen.AppDeveloper.route) { AppDeveloperRoute(viewModel, navController)(this, it) }
                composable(Screen.Wallet.route) {
                    WalletDestination(
                        viewModel,
                        navController,
                        onOpenSupport = openSupport
                    )(this, it)
                }
                composable(Screen.AddMoney.route) {
                    AddMoneyDestination(
                        viewModel,
                        navController
                    )(this, it)
                }
                composable(Screen.Withdraw.route) { WithdrawDestination(viewModel, navController)(this, it) }
                composable(Screen.TransactionHistory.route) {
                    TransactionHistoryDestination(viewModel, navController)(this, it)
                }
                composable(Screen.Notifications.route) {
                    NotificationsDestination(viewModel, navController)(this, it)
                }
                composable(Screen.Referral.route) { ReferralDestination(viewModel, navController)(this, it) }
                // Settings receives only the nav controller, not the view model.
                composable(Screen.Settings.route) { SettingsScreenRoute(navController)(this, it) }
                composable(Screen.MyProfile.route) { MyProfileScreenRoute(viewModel, navController)(this, it) }
            }
        }
    }

}
