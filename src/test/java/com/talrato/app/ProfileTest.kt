/*
 * Checks the profile tab and the screens it opens against the signed-in user's data as the server
 * holds it. openProfile launches the app and lands on the Profile tab, and user reads the server
 * session's user JSON that the expected values come from. Tests that change a server setting
 * restore it in finally, because every test shares the same server.
 */
package com.talrato.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.onNodeWithText
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule
    val rule = AppRule()

    /**
     * Uses a new user's token by default and returns the scenario for Back and lifecycle calls.
     */
    private fun openProfile(token: String = StandIn.signUp()) = launchApp(token).also {
        rule.waitForText("Game Hubs")
        rule.tab("Profile")
        rule.waitForText("My Profile")
    }

    private fun user(token: String) = StandIn.call("session", "token" to token).getJSONObject("user")

    @Test
    fun profileTabShowsTheCardAndEachEntryOpensItsScreen() {
        val token = StandIn.signUp(coins = 15, name = "cardUser")
        val scenario = openProfile(token)
        // The ID line is built from the server's userCode.
        rule.onNodeWithText("ID: ${user(token).getString("userCode")}").assertExists()
        rule.onNodeWithText("🪙 15").assertExists()
        // Pairs each entry with a text its screen shows; they are matched as substrings.
        val entries = listOf(
            "Leaderboard" to "OTHERS", "Refer & Earn" to "Your referral code", "Transaction History" to "Added coins",
            "Settings" to "Version", "My Profile" to "Phone", "Privacy Policy" to "We protect your data",
            "Terms & Conditions" to "Fair play", "App Developer" to "Talrato Studio",
        )
        for ((entry, shows) in entries) {
            rule.click(entry)
            rule.waitForText(shows, substring = true)
            // Back must return to the profile card, which the user's name confirms.
            scenario.back()
            rule.waitForText("cardUser")
        }
        rule.click("Support")
        assertEquals("https://example.com/support", scenario.lastOpenedUrl())
    }

    @Test
    fun myProfileShowsTheUsersDetailsFromTheServer() {
        val token = StandIn.signUp(name = "detailUser")
        openProfile(token)
        rule.click("My Profile")
        rule.waitForText(user(token).getString("phone"))
        rule.onNodeWithText(user(token).getString("userCode")).assertExists()
        rule.onNodeWithText("No").assertExists()
    }

    @Test
    fun settingsShowsTheAppVersionAndGoesBack() {
        val scenario = openProfile()
        rule.click("Settings")
        // The version name is shown with the version code in parentheses.
        rule.waitForText("1.0.2 (3)")
        scenario.back()
        rule.waitForText("My Profile")
    }

    @Test
    fun referralShowsTheCodeToCopyOrShare() {
        val token = StandIn.signUp()
        val code = user(token).getString("referralCode")
        val scenario = openProfile(token)
        rule.click("Refer & Earn")
        rule.waitForText(code)
        rule.click("Copy Code")
        rule.waitForText("Copied")
        // Reads the app's clipboard, which the copy action wrote to.
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        rule.click("Share")
        scenario.onActivity {
            // Share starts a chooser whose EXTRA_INTENT holds the real send Intent carrying the
            // code.
            val chooser = shadowOf(it).nextStartedActivity
            @Suppress("DEPRECATION")
            val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(code))
        }
    }

    @Test
    fun legalPagesShowTheServersTextOrTheBuiltInOne() {
        // With no token the legal pages are reached from the Register screen.
        val scenario = launchApp()
        rule.click("Privacy Policy")
        rule.waitForText("We protect your data", substring = true)
        scenario.back()
        rule.click("Terms & Conditions")
        rule.waitForText("Fair play is required", substring = true)
        // The server's terms text replaces the built-in one; it is reset in finally for later
        // tests.
        StandIn.setting("terms_text", "House rules apply.")
        try {
            // A new launch loads the changed setting.
            openProfile()
            rule.click("Terms & Conditions")
            rule.waitForText("House rules apply.")
        } finally {
            StandIn.setting("terms_text", "")
        }
    }

    @Test
    fun appDeveloperShowsWhileVisibleAndLeavesWhenHidden() {
        val scenario = openProfile()
        rule.click("App Developer")
        rule.waitForText("dev@example.com")
        StandIn.setting("developer_visible", "0")
        try {
            // Moving to STARTED and back to RESUMED pauses and resumes the activity. The test
            // expects the resume to reload settings and leave the now hidden page.
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            rule.waitForText("My Profile")
            rule.onNodeWithText("App Developer").assertDoesNotExist()
        } finally {
            // Makes the developer page visible again for the other tests.
            StandIn.setting("developer_visible", "1")
        }
    }
}
