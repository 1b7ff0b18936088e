/*
 * Lists the five bottom-bar tabs. Declaration order is the order ClashyBottomBar draws them,
 * because it iterates entries. Each tab reuses its Screen route, so a tab counts as selected
 * exactly when the current route equals that string.
 */
package com.talrato.app.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.ui.graphics.vector.ImageVector

/** The tabs of the bottom bar, in their order. */
enum class BottomNavItem(val route: String, val label: String, val icon: ImageVector) {
    Home(Screen.Home.route, "Home", Icons.Filled.Home),
    Games(Screen.Games.route, "Games", Icons.Filled.SportsEsports),
    Offers(Screen.Offers.route, "Offers", Icons.Filled.LocalOffer),
    Wallet(Screen.Wallet.route, "Wallet", Icons.Filled.AccountBalanceWallet),
    Profile(Screen.Profile.route, "Profile", Icons.Filled.Person),
}
