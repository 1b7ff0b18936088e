/*
 * Exercises the join flow end to end under Robolectric against the StandIn server. Each test signs
 * up a fresh user with a chosen coin balance, launches MainActivity with that user's token, and
 * clicks through the match, the slot picker and the join form. It then reads the server's own
 * state back through StandIn.call, so balances and taken slots are checked at their source rather
 * than on screen. rowColour renders the whole window into a bitmap so leaderboard row tints can be
 * compared.
 */
package com.talrato.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class JoinTest {
    /**
     * AppRule closes the activities that launchApp starts when each test ends, so tests do not see
     * each other's screens.
     */
    @get:Rule
    val rule = AppRule()

    /**
     * Reads the match's takenSlots JSON array as a list of ints; after the first test's join into
     * match 1 it contains 4.
     */
    private fun takenSlots(matchId: Int) =
        StandIn.call("match", "match_id" to matchId).getJSONObject("match").getJSONArray("takenSlots").let { slots ->
            List(slots.length()) { slots.getInt(it) }
        }

    /**
     * Reads the balance from the server session rather than the screen, so it reflects what the
     * join really deducted.
     */
    private fun coins(token: String) = StandIn.call("session", "token" to token).getJSONObject("user").getDouble("balance")

    @Test
    fun aPaidJoinDeductsTheFeeAndTakesTheSlot() {
        // Starts with 25 coins and the fee is 10 per slot, so 25 − 10 = 15 is expected at the end.
        val token = StandIn.signUp(coins = 25)
        launchApp(token)
        rule.click("Evening Solo Clash  #1")
        rule.click("Join Match")
        rule.click("3")
        // one slot at a time in Solo: a second choice replaces the first
        rule.click("4")
        // The count of 1 shows that clicking 3 and then 4 left only one slot chosen.
        rule.click("Подтвердить · 1")
        rule.waitForText("Entry fee per slot: 🪙 10")
        rule.onNodeWithText("Total payable (1 slot) = 🪙 10").assertExists()
        rule.onNodeWithText("In-game name · slot 4").performTextInput("Ace")
        rule.button("Join Match").performClick()
        rule.waitForText("Joined Evening Solo Clash: slot 4")
        rule.waitForText("Choose your slot")
        assertEquals(15.0, coins(token), 0.0)
        // Slot 4 is taken, and slot 3, which was replaced before confirming, stays free.
        assertEquals(listOf(true, false), takenSlots(1).let { listOf(4 in it, 3 in it) })
    }

    @Test
    fun aFreeDuoJoinTakesUpToTwoSlotsAndDeductsNothing() {
        // No coins are needed, and the balance must still be 0 after joining.
        val token = StandIn.signUp()
        launchApp(token)
        rule.click("Fire Squad")
        rule.click("Free Entry · Join")
        rule.click("5")
        rule.click("6")
        rule.click("7")
        // After clicking 5, 6 and 7 the count stays at 2, so the third pick is ignored at the Duo
        // cap. Clicking 6 again then drops it and 7 is added, which leaves slots 5 and 7.
        rule.waitForText("Подтвердить · 2")
        rule.click("6")
        rule.click("7")
        rule.click("Подтвердить · 2")
        rule.waitForText("In-game name · slot 7")
        rule.onNodeWithText("Entry fee per slot", substring = true).assertDoesNotExist()
        rule.onNodeWithText("In-game name · slot 5").performTextInput("Duo One")
        // Join stays disabled until every chosen slot has a name.
        rule.button("Join Match").assertIsNotEnabled()
        rule.onNodeWithText("In-game name · slot 7").performTextInput("Duo Two")
        rule.button("Join Match").assertIsEnabled().performClick()
        rule.waitForText("Choose your slot")
        // On match 2, slots 5 and 7 are taken and 6 is free.
        assertEquals(listOf(true, false, true), takenSlots(2).let { listOf(5 in it, 6 in it, 7 in it) })
        assertEquals(0.0, coins(token), 0.0)
    }

    @Test
    fun tooFewCoinsSaysSoAndAddCoinsOpensAddMoney() {
        // A user with 0 coins cannot pay the 10-coin fee.
        launchApp(StandIn.signUp())
        rule.click("Evening Solo Clash  #1")
        rule.click("Join Match")
        rule.click("9")
        rule.click("Подтвердить · 1")
        rule.waitForText("You don't have sufficient PlayCoin")
        rule.click("Add Coins")
        rule.waitForText("🪙 10 coins for ₹10")
    }

    @Test
    fun aSlotTakenMeanwhileShowsTheServersErrorAndGoesBackToTheSlots() {
        // 10 coins covers the 2-coin entry, so only the slot clash can fail the join.
        launchApp(StandIn.signUp(coins = 10))
        rule.click("Ludo Classic")
        rule.click("🪙 2 · Join")
        rule.click("1")
        rule.click("Подтвердить · 1")
        rule.onNodeWithText("In-game name · slot 1").performTextInput("Me")
        // A second user takes slot 1 of match 6 straight through the server while the form is
        // open, so the app's own join then hits a slot that is already taken.
        StandIn.call("join", "token" to StandIn.signUp(coins = 2), "match_id" to 6, "slots" to 1, "names" to "Quick")
        rule.button("Join Match").performClick()
        rule.waitForText("Slot 1 is already taken")
        rule.click("Choose other slots")
        rule.waitForText("Choose your slot")
        // Returning to the slots also drops the confirm form.
        rule.onNodeWithText("Confirm Join").assertDoesNotExist()
    }

    /** The colour drawn just left of [name] in its leaderboard row: the row's background. */
    private fun rowColour(scenario: ActivityScenario<MainActivity>, name: String): Int {
        // Scrolls the list so the row is laid out and on screen before its bounds are read.
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(name))
        val text = rule.onNodeWithText(name).fetchSemanticsNode().boundsInWindow
        var colour = 0
        scenario.onActivity { activity ->
            val root = activity.window.decorView
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // Samples 4 px left of the text, at its vertical centre; the bitmap covers the whole
            // decor view, so window coordinates index it directly.
            colour = bitmap.getPixel(text.left.toInt() - 4, text.center.y.toInt())
        }
        return colour
    }

    /**
     * NATIVE graphics makes drawing produce real pixels, which rowColour needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun leaderboardFromProfileShowsThePodiumAndTheRest() {
        // A nanoTime suffix keeps the name unique on the shared server, so exactly one row is this
        // user's.
        val me = "board${System.nanoTime() % 1_000_000_000}"
        val scenario = launchApp(StandIn.signUp(name = me))
        rule.waitForText("Game Hubs")
        rule.tab("Profile")
        rule.click("Leaderboard")
        rule.waitForText("🥇")
        rule.onNodeWithText("GamerPro").assertExists()
        rule.onNodeWithText("🪙 900").assertExists()
        rule.onNodeWithText("OTHERS").assertExists()
        rule.onNodeWithText("NoobMaster").assertExists()
        // the user's own row is the one tinted
        assertNotEquals(rowColour(scenario, "NoobMaster"), rowColour(scenario, me))
        // Back from the leaderboard returns to the profile screen.
        scenario.back()
        rule.waitForText("My Profile")
    }
}
