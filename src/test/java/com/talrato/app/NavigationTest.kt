/*
 * Checks navigation in MainActivity: the bottom tabs, Back handling, state kept per tab, the back
 * stack after sign-out, and the Support action. Back is sent through onBackPressedDispatcher by
 * the back helper. Whether the app would close is read from isFinishing on an activity captured
 * through onActivity.
 */
package com.talrato.app

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun eachTabOpensItsScreen() {
        launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        rule.tab("Games")
        rule.waitForText("Ludo Classic")
        rule.tab("Offers")
        rule.waitForText("Double entry weekend")
        rule.tab("Wallet")
        rule.waitForText("Total coins")
        rule.tab("Profile")
        rule.waitForText("My Profile")
        rule.tab("Home")
        rule.waitForText("Game Hubs")
    }

    @Test
    fun backOnATabAsksOnceThenFinishes() {
        val scenario = launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        // Keeps a reference to the activity so isFinishing can be read after each Back.
        var activity: MainActivity? = null
        scenario.onActivity { activity = it }
        scenario.back()
        // The first Back on a top tab only shows a hint and leaves the activity running.
        rule.waitForText("Press back again to exit")
        assertFalse(activity!!.isFinishing)
        scenario.back()
        assertTrue(activity!!.isFinishing)
    }

    @Test
    fun afterASignedOutStartTabsKeepTheirStateAndBackLeavesRegisterOnSignOut() {
        // With no token the app starts on Register.
        val scenario = launchApp()
        // A nanoTime suffix keeps the username and phone unique on the shared server across runs.
        val n = System.nanoTime() % 1_000_000_000
        rule.fill("Username", "tabs$n")
        rule.fill("Phone number", "5$n")
        rule.fill("Password", "pw")
        rule.onNodeWithText("Register").performClick()
        rule.waitForText("Game Hubs")
        // a tab keeps its scroll position while another tab is open
        rule.tab("Profile")
        rule.waitForText("Logout")
        // Reads the top of the Logout node in root coordinates, which moves whenever the profile
        // list scrolls.
        fun logoutTop() = rule.onNodeWithText("Logout").fetchSemanticsNode().boundsInRoot.top
        rule.onNodeWithText("Logout").performScrollTo()
        val scrolled = logoutTop()
        rule.tab("Games")
        rule.waitForText("Ludo Classic")
        rule.tab("Profile")
        rule.waitForText("Logout")
        // Allowing for 1 px, coming back to Profile restores the scroll position it had.
        assertEquals(scrolled, logoutTop(), 1f)
        // signing out leaves Register alone on the stack, so Back leaves the app
        rule.click("Logout")
        rule.waitForText("Create Account")
        var activity: MainActivity? = null
        scenario.onActivity { activity = it }
        scenario.back()
        // After sign-out Register is alone on the stack, so one Back finishes the activity.
        assertTrue(activity!!.isFinishing)
    }

    @Test
    fun backOnADeeperScreenPopsIt() {
        val scenario = launchApp(StandIn.signUp())
        rule.click("Announcements")
        rule.waitForText("Season 3 is live")
        scenario.back()
        rule.waitForText("Game Hubs")
    }

    @Test
    fun supportOpensItsLinkOrSaysItIsNotSet() {
        val scenario = launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        rule.onNodeWithContentDescription("Support").performClick()
        assertEquals("https://example.com/support", scenario.lastOpenedUrl())
        // A blank support_url is set on the server, which every test shares; the finally block
        // puts the link back for later tests.
        StandIn.setting("support_url", " ")
        try {
            // A fresh launch makes the app load the changed setting.
            val blank = launchApp(StandIn.signUp())
            rule.waitForText("Game Hubs")
            rule.onNodeWithContentDescription("Support").performClick()
            rule.waitForText("Customer support is not set yet.")
            // The unset case starts no Intent.
            assertEquals(null, blank.lastOpenedUrl())
            // The toast clears once its snackbar is gone.
            rule.waitUntil(15_000) { rule.onAllNodesWithText("Customer support is not set yet.").fetchSemanticsNodes().isEmpty() }
        } finally {
            // Restores the link that the first half of this test and ProfileTest expect.
            StandIn.setting("support_url", "https://example.com/support")
        }
    }
}
