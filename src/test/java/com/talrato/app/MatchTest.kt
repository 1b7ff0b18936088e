/*
 * Checks that the home, hub, game and match screens show the server's seeded data and lead where
 * they should. Each test launches MainActivity for a freshly signed-up user and clicks on visible
 * text. Link chips and offers are checked through the Intent the activity last started, read by
 * lastOpenedUrl, not through any change on screen.
 */
package com.talrato.app

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MatchTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun homeShowsTheUserHubsGamesAndMatchesAndOpensThem() {
        // The name shows in the header, and the 25 coins give the balance chip clicked further
        // down its label.
        val scenario = launchApp(StandIn.signUp(coins = 25, name = "homeViewer"))
        rule.waitForText("homeViewer")
        rule.click("Board Games")
        rule.waitForText("Ludo Classic")
        // A hub lists only its own games; Fire Squad is not under Board Games.
        rule.onNodeWithText("Fire Squad").assertDoesNotExist()
        scenario.back()
        rule.click("See all")
        rule.waitForText("Battle Grounds")
        scenario.back()
        rule.click("Battle Grounds")
        rule.waitForText("Erangel Solo Rush  #5")
        scenario.back()
        // A match listed on home opens its detail screen, which shows Slots.
        rule.click("Ludo Quick Four  #6")
        rule.waitForText("Slots")
        scenario.back()
        rule.click("🪙 25")
        rule.waitForText("Total coins")
    }

    @Test
    fun homeLinksCallTheirCallbacks() {
        val scenario = launchApp(StandIn.signUp())
        val links = listOf(
            "Instagram" to "https://instagram.com/sample_app",
            "YouTube" to "https://youtube.com/@sample_app",
            "Tutorial" to "https://example.com/tutorial",
            "News" to "https://example.com/news",
        )
        // Each click starts an Intent, and lastOpenedUrl takes the next started activity from the
        // queue, so each check sees only its own chip's link.
        for ((chip, url) in links) {
            rule.click(chip)
            assertEquals(url, scenario.lastOpenedUrl())
        }
        rule.click("Announcements")
        rule.waitForText("Season 3 is live")
        rule.onNodeWithText("01 Dec 2026, 10:00 AM").assertExists()
        scenario.back()
        rule.click("Notifications")
        // A new user has no notifications.
        rule.waitForText("No notifications")
    }

    @Test
    fun matchesShowLiveUpcomingAndResultsWithTheWinners() {
        launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        rule.tab("Games")
        rule.click("Fire Squad")
        rule.waitForText("Free Duo Cup  #2")
        // Tab rows inside a game screen are found by their Tab role, just like the bottom bar.
        rule.tab("Live")
        rule.waitForText("Squad Showdown  #3")
        rule.tab("Results")
        // Opening a result shows the winners with their kills and prize.
        rule.click("Weekend Solo Finals  #4")
        rule.waitForText("GamerPro")
        rule.onNodeWithText("12 kills").assertExists()
        rule.onNodeWithText("🪙 224").assertExists()
    }

    @Test
    fun anEmptyTabShowsItsEmptyState() {
        launchApp(StandIn.signUp())
        rule.click("Ludo Classic")
        rule.waitForText("Ludo Quick Four  #6")
        // Ludo Classic has only an upcoming match, so Live and Results show their empty-state
        // text.
        rule.tab("Live")
        rule.waitForText("No live matches")
        rule.tab("Results")
        rule.waitForText("No results yet")
    }

    @Test
    fun matchDetailShowsItsInfoAndPrizesAndJoinOpensTheSlots() {
        launchApp(StandIn.signUp())
        rule.click("Erangel Solo Rush  #5")
        // The subtitle joins the entry fee and the formatted schedule time.
        rule.waitForText("🪙 5 · 22 Dec 2026, 5:00 PM")
        // No one has joined yet, so 0 of 100 places are filled and all 100 are left.
        rule.onNodeWithText("0/100").assertExists()
        rule.onNodeWithText("100 spots left").assertExists()
        rule.onNodeWithText("Erangel").assertExists()
        rule.onNodeWithText("🥇 1st: 🪙 300").assertExists()
        rule.click("Join Match")
        rule.waitForText("Choose your slot")
    }

    @Test
    fun offersTabListsTheOffersAndOpensTheirLinks() {
        val scenario = launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        rule.tab("Offers")
        rule.click("Double entry weekend")
        // An offer row opens its link through an Intent.
        assertEquals("https://example.com/offers/weekend", scenario.lastOpenedUrl())
    }
}
