/*
 * Builds a vertical menu of ProfileMenuItem rows, each forwarding its click to a navigation
 * callback supplied by the caller, with a faint divider between neighbouring rows. The last row
 * and its divider appear only when developerInfo.visible is true.
 */
package com.talrato.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Policy
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.talrato.app.data.model.AppDeveloperInfo

/**
 * Holds no state of its own; developerInfo is read only for its visible flag, so recomposing with
 * a changed flag adds or removes the last row.
 */
@Composable
internal fun ProfileMenuColumn(
    onNavigateToMyProfile: () -> Unit,
    onNavigateToPrivacyPolicy: () -> Unit,
    onNavigateToTermsConditions: () -> Unit,
    onNavigateToAppDeveloper: () -> Unit,
    developerInfo: AppDeveloperInfo
) {
    // No modifier is passed in, so width, padding and scrolling come from the parent.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ProfileMenuItem(
            icon = Icons.Filled.Person,
            title = "My Profile",
            onClick = onNavigateToMyProfile
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
        ProfileMenuItem(
            icon = Icons.Filled.Policy,
            title = "Privacy Policy",
            onClick = onNavigateToPrivacyPolicy
        )
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
        ProfileMenuItem(
            icon = Icons.Filled.Description,
            title = "Terms & Conditions",
            onClick = onNavigateToTermsConditions
        )
        // The developer entry is only shown when the developer info is marked visible
        if (developerInfo.visible) {
            // The divider sits inside the condition so that a hidden entry leaves no trailing
            // divider under Terms & Conditions.
            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
            ProfileMenuItem(
                icon = Icons.Filled.Code,
                title = "App Developer",
                onClick = onNavigateToAppDeveloper
            )
        }
    }
}
