package com.talrato.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.talrato.app.payment.PaymentWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    @get:Rule
    val rule = AppRule()

    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }

    /** Opens the payment page and, once its page has loaded, lets it load [url] as its WebView would. */
    private fun payment(intent: Intent, url: String? = null): PaymentWebViewActivity {
        val activity = Robolectric.buildActivity(PaymentWebViewActivity::class.java, intent).closedAtEnd().setup().get()
        rule.waitForIdle()
        val webView = webViewIn(activity.window.decorView) ?: return activity
        val client = shadowOf(webView).webViewClient
        client.onPageFinished(webView, intent.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL))
        @Suppress("DEPRECATION")
        if (url != null) client.shouldOverrideUrlLoading(webView, url)
        return activity
    }

    private fun status(activity: Activity) = shadowOf(activity).resultIntent?.getStringExtra(PaymentWebViewActivity.EXTRA_STATUS)

    @Test
    fun walletTabShowsTheBalancesAndOpensItsScreens() {
        val scenario = launchApp(StandIn.signUp(coins = 30))
        rule.waitForText("Game Hubs")
        rule.tab("Wallet")
        rule.waitForText("Total coins")
        assertEquals(2, rule.onAllNodesWithText("🪙 30").fetchSemanticsNodes().size)
        rule.onNodeWithText("Winning").assertExists()
        for ((button, shows) in listOf("Add Money" to "Deposited: 🪙 30", "Redeem Winnings" to "Winning coins: 🪙 0",
            "Transaction History" to "Added coins")) {
            rule.click(button)
            rule.waitForText(shows, substring = true)
            scenario.back()
        }
        rule.onNodeWithContentDescription("Support").performClick()
        assertEquals("https://example.com/support", scenario.lastOpenedUrl())
    }

    @Test
    fun addMoneyCreditsAnOrderOnlyOnceTheServerHasItPaid() {
        val scenario = launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        rule.tab("Wallet")
        rule.click("Add Money")
        // A pack asks for an order and opens its payment page; its result goes back to the app.
        fun buyAndReturn(beforeReturn: (String) -> Unit, returnUrl: (String) -> String) {
            rule.click("🪙 20 coins for ₹20")
            var request: Intent? = null
            rule.waitUntil(15_000) {
                scenario.onActivity { activity ->
                    request = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }
                        .firstOrNull { it.component?.className == PaymentWebViewActivity::class.java.name }
                }
                request != null
            }
            val orderId = request!!.getStringExtra(PaymentWebViewActivity.EXTRA_ORDER_ID)!!
            assertTrue(request!!.getStringExtra(PaymentWebViewActivity.EXTRA_PAYMENT_URL)!!.endsWith("pay?order_id=$orderId"))
            beforeReturn(orderId)
            val page = payment(request!!, returnUrl(orderId))
            scenario.onActivity { shadowOf(it).receiveResult(request, shadowOf(page).resultCode, shadowOf(page).resultIntent) }
        }
        // the stand-in's checkout page links back with the order still unpaid
        buyAndReturn({}) { "${StandIn.url}payment-result?order_id=$it&status=unpaid" }
        rule.waitForText("Payment not completed")
        rule.onNodeWithText("Deposited: 🪙 0").assertExists()
        buyAndReturn({ StandIn.call("test/paid", "order_id" to it) }) { "play24://payment-complete?status=success&order_id=$it" }
        rule.waitForText("🪙 20 coins added to your wallet")
        rule.waitForText("Deposited: 🪙 20")
    }

    @Test
    fun thePaymentPageFinishesWithTheStatusItsUrlsGive() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = PaymentWebViewActivity.intent(context, "https://pay.example.com/checkout", "7")
        val cases = listOf(
            "https://pay.example.com/payment-result?status=failed" to "failed",
            "https://pay.example.com/payment-success?status=timeout" to "timeout",
            "https://pay.example.com/payment-result?order_id=7" to "cancelled",
            "https://pay.example.com/payment-result?status=cancelled" to "cancelled",
            "https://pay.example.com/payment-success?order_id=7" to "success",
            "play24://payment-complete?status=paid&order_id=7" to "success",
            "play24://payment-complete" to "cancelled",
        )
        for ((url, expected) in cases) {
            val activity = payment(intent, url)
            assertTrue(url, activity.isFinishing)
            assertEquals(url, expected, status(activity))
            assertEquals(if (expected == "success") Activity.RESULT_OK else Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
        assertFalse(payment(intent, "https://pay.example.com/checkout/step2").isFinishing)
        // a UPI app's intent link opens that app
        val upi = shadowOf(payment(intent, "intent://pay?pa=shop@upi#Intent;scheme=upi;package=com.example.upi;end")).nextStartedActivity
        assertEquals("upi://pay?pa=shop@upi", upi.dataString)
        assertEquals("com.example.upi", upi.`package`)
        // Back asks first; leaving cancels
        val leaving = payment(intent)
        leaving.onBackPressedDispatcher.onBackPressed()
        rule.click("Leave")
        assertEquals("cancelled", status(leaving))
        // no page to load: cancelled at once
        val blank = payment(PaymentWebViewActivity.intent(context, "", "8"))
        assertTrue(blank.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).resultCode)
    }

    @Test
    fun redeemSendsWinningsToUpiWithinWhatTheUserHas() {
        val token = StandIn.call("login", "phone" to "9000000011", "password" to "pass123").getString("token")
        launchApp(token)
        rule.waitForText("Game Hubs")
        rule.tab("Wallet")
        rule.click("Redeem Winnings")
        rule.waitForText("Winning coins: 🪙 120")
        rule.click("₹100 UPI")
        rule.button("Confirm Redeem").assertIsNotEnabled()
        rule.onNodeWithText("UPI ID").performTextInput("queen@upi")
        rule.button("Confirm Redeem").assertIsEnabled().performClick()
        rule.waitForText("Redeem of ₹100 (🪙 100) requested; it is pending.")
        rule.waitForText("Winning coins: 🪙 20")
        rule.click("₹250 UPI")
        rule.onNodeWithText("UPI ID").performTextInput("queen@upi")
        rule.button("Confirm Redeem").assertIsNotEnabled()
        assertEquals(20.0, StandIn.call("session", "token" to token).getJSONObject("user").getDouble("winnings"), 0.0)
    }

    @Test
    fun transactionHistoryListsTheServersTransactionsNewestFirst() {
        val token = StandIn.signUp(coins = 20)
        StandIn.call("join", "token" to token, "match_id" to 1, "slots" to 40, "names" to "Solo")
        launchApp(token)
        rule.waitForText("Game Hubs")
        rule.tab("Wallet")
        rule.click("Transaction History")
        rule.waitForText("Joined Evening Solo Clash")
        val joined = rule.onNodeWithText("Joined Evening Solo Clash").fetchSemanticsNode().boundsInRoot.top
        val added = rule.onNodeWithText("Added coins", substring = true).fetchSemanticsNode().boundsInRoot.top
        assertTrue(joined < added)
        rule.onNodeWithText("−🪙 10").assertExists()
        rule.onNodeWithText("+🪙 20").assertExists()
    }
}
