/*
 * Draws one NavigationBarItem per BottomNavItem and highlights, in orange, the one whose route
 * equals currentRoute. The bar never navigates by itself.
 */
package com.talrato.app.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.talrato.app.navigation.BottomNavItem
import com.talrato.app.ui.theme.orange600

/** The tab bar; a tap hands the tab's route to [onNavigate], which does the navigating. */
@Composable
fun ClashyBottomBar(currentRoute: String?, onNavigate: (String) -> Unit) {
    NavigationBar(containerColor = Color.White) {
        BottomNavItem.entries.forEach { item ->
            NavigationBarItem(
                selected = currentRoute == item.route,
                onClick = { if (currentRoute != item.route) onNavigate(item.route) },
                icon = { Icon(item.icon, contentDescription = null) },
                label = { Text(item.label) },
                colors = NavigationBarItemDefaults.colors(selectedIconColor = orange600, selectedTextColor = orange600),
            )
        }
    }
}
