package com.talrato.app

import android.Manifest
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun splashWhileCheckingThenLostConnectionShowsErrorAndRegister() {
        ServerSocket(0).use { silent ->
            // A server that takes the connection and never answers keeps the session check pending.
            launchApp(url = "http://localhost:${silent.localPort}/")
            rule.onNodeWithText("Play24").assertExists()
        }
        rule.waitForText("Cannot reach the server. Check your connection.")
        rule.waitForText("Create Account")
        rule.onNodeWithText("Username").performTextInput("nobody")
        rule.onNodeWithText("Register").performClick()
        rule.waitForText("Cannot reach the server. Check your connection.")
    }

    @Test
    fun savedSessionStartsOnHome() {
        launchApp(StandIn.signUp(name = "homeUser1"))
        rule.waitForText("homeUser1")
        rule.waitForText("Game Hubs")
    }

    @Test
    fun maintenanceShowsMessageAndWindowUntilRetryFindsItOff() {
        StandIn.setting("maintenance_mode", "1")
        try {
            launchApp()
            rule.waitForText("Under Maintenance")
            rule.onNodeWithText("Scheduled server upgrade.").assertExists()
            rule.onNodeWithText("20 Dec 2026, 2:00 AM – 20 Dec 2026, 4:00 AM").assertExists()
            rule.onNodeWithText("Retry").performClick()
            rule.onNodeWithText("Under Maintenance").assertExists()
            StandIn.setting("maintenance_mode", "0")
            rule.onNodeWithText("Retry").performClick()
            rule.waitForText("Create Account")
        } finally {
            StandIn.setting("maintenance_mode", "0")
        }
    }

    @Test
    fun forceUpdateShowsForAHigherMinimumAndOpensTheDownload() {
        StandIn.setting("min_required_version", "1.0.10")
        StandIn.setting("force_update_enabled", "1")
        try {
            val scenario = launchApp()
            rule.waitForText("Update Required")
            rule.onNodeWithText("Version 1.0.10 is available. Please update to continue.").assertExists()
            rule.onNodeWithText("Update Now").performClick()
            scenario.onActivity {
                val opened = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, opened.action)
                assertEquals("https://example.com/play24.apk", opened.dataString)
            }
        } finally {
            StandIn.setting("force_update_enabled", "0")
            StandIn.setting("min_required_version", "1.0.2")
        }
    }

    @Test
    fun forceUpdateStaysAwayForALowerMinimumOrWithTheFlagOff() {
        StandIn.setting("force_update_enabled", "1")
        try {
            StandIn.setting("min_required_version", "1.0.1")
            launchApp()
            rule.waitForText("Create Account")
        } finally {
            StandIn.setting("force_update_enabled", "0")
        }
        StandIn.setting("min_required_version", "2.0")
        try {
            launchApp()
            rule.waitForText("Create Account")
        } finally {
            StandIn.setting("min_required_version", "1.0.2")
        }
    }

    @Test
    fun notificationPermissionIsAskedOnlyWhenNotGranted() {
        launchApp().onActivity {
            assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launchApp().onActivity { assertNull(shadowOf(it).lastRequestedPermission) }
    }
}
