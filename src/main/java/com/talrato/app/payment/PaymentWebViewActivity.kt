/*
 * Shows a checkout page in a WebView inside Compose, watches each navigation the page attempts,
 * and turns result URLs or the app's own return link into an activity result that carries a status
 * and an order id. Callers build the launch intent with the companion helper, and onCreate reads
 * the URL and order id back out of it. The WebViewClient sends each intercepted navigation to
 * handleUrl, which finishes the activity, hands the link to an external app, or lets the page
 * load. The back dialog, result URLs, the deep link and the JavaScript bridge all end in
 * finishWithStatus, whose finished flag lets only the first outcome stand.
 */
package com.talrato.app.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.talrato.app.ui.theme.Play24Theme
import com.talrato.app.ui.theme.orange600
import java.util.Locale

/**
 * Full-screen activity that hosts a payment checkout web page.
 *
 * - Result pages (URLs containing "payment-result" or "payment-success") and the
 *   play24://payment-complete deep link finish the activity with a status.
 * - UPI app links (upi://, intent:// …) are handed to an external app via Intent.
 * - The page can cancel the payment through the closeWebView bridge.
 *
 * Uri.parse() on result pages is guarded so a malformed URL cannot crash the activity.
 */
class PaymentWebViewActivity : ComponentActivity() {

    companion object {
        const val EXTRA_PAYMENT_URL = "payment_url"
        const val EXTRA_ORDER_ID    = "order_id"
        const val EXTRA_COINS       = "coins"
        /**
         * Only STATUS_SUCCESS becomes RESULT_OK in finishWithStatus, so callers must read this
         * extra to tell failed, timeout and cancelled apart.
         */
        const val EXTRA_STATUS      = "status" // success | failed | cancelled | timeout

        const val STATUS_SUCCESS   = "success"
        const val STATUS_FAILED    = "failed"
        const val STATUS_CANCELLED = "cancelled"
        const val STATUS_TIMEOUT   = "timeout"

        fun intent(context: Context, paymentUrl: String, orderId: String): Intent =
            Intent(context, PaymentWebViewActivity::class.java).apply {
                putExtra(EXTRA_PAYMENT_URL, paymentUrl)
                putExtra(EXTRA_ORDER_ID, orderId)
            }
    }

    /**
     * Set by the first finishWithStatus call; later calls return early, so a bridge call or the
     * exit dialog arriving after a result URL cannot overwrite the first result.
     */
    private var finished = false
    /**
     * Assigned only inside the AndroidView factory, so it exists once Compose has created the
     * view; reading it before then would throw UninitializedPropertyAccessException.
     */
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val paymentUrl = intent.getStringExtra(EXTRA_PAYMENT_URL) ?: ""
        val orderId    = intent.getStringExtra(EXTRA_ORDER_ID)    ?: ""

        // A missing extra has already become "" through the elvis above, so an absent or
        // whitespace-only URL ends the activity at once with RESULT_CANCELED and no status extra.
        if (paymentUrl.isBlank()) {
            setResult(android.app.Activity.RESULT_CANCELED)
            finish()
            return
        }

        setContent {
            Play24Theme {
                // onPageFinished in the client below writes this remembered state, which
                // recomposes the screen and removes the spinner.
                var isLoading by remember { mutableStateOf(true) }
                var showExitDialog by remember { mutableStateOf(false) }

                // Back is always intercepted, so the WebView's own history is never walked back;
                // each press opens the confirmation dialog instead.
                BackHandler {
                    showExitDialog = true
                }

                if (showExitDialog) {
                    PaymentExitDialog(
                        onStay  = { showExitDialog = false },
                        onLeave = {
                            finishWithStatus(STATUS_CANCELLED, orderId)
                        }
                    )
                }

                PaymentWebViewScreen(
                    paymentUrl = paymentUrl,
                    isLoading = isLoading,
                    createWebView = { ctx ->
                        WebView(ctx).apply {
                            // Stored before the CookieManager call below, because
                            // setAcceptThirdPartyCookies reads the lateinit property and needs it
                            // initialized.
                            webView = this
                            setBackgroundColor(android.graphics.Color.WHITE)
                            // The page reaches WebAppBridge as window.Android, and only methods
                            // annotated with @JavascriptInterface are callable from it.
                            addJavascriptInterface(WebAppBridge(), "Android")
                            settings.apply {
                                javaScriptEnabled    = true
                                domStorageEnabled    = true
                                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                                setSupportMultipleWindows(false)
                                javaScriptCanOpenWindowsAutomatically = true
                                loadWithOverviewMode = true
                                useWideViewPort      = true
                                builtInZoomControls  = true
                                displayZoomControls  = false
                                cacheMode            = WebSettings.LOAD_DEFAULT
                                setSupportZoom(true)
                            }
                            // Allow cookies
                            CookieManager.getInstance().apply {
                                setAcceptCookie(true)
                                // Third-party cookies are a per-WebView setting, while
                                // setAcceptCookie applies through the shared process-wide
                                // CookieManager.
                                setAcceptThirdPartyCookies(webView, true)
                            }

                            webViewClient = object : WebViewClient() {

                                // Both overloads go through handleUrl: true stops the WebView from
                                // loading the URL, false lets it load. A null request URL becomes
                                // "", which matches no branch and loads normally.
                                override fun shouldOverrideUrlLoading(
                                    view: WebView,
                                    request: WebResourceRequest
                                ): Boolean = handleUrl(request.url?.toString() ?: "")

                                // Older platform versions call only this String overload, so it
                                // keeps interception working there too.
                                @Suppress("DEPRECATION")
                                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean =
                                    handleUrl(url)

                                override fun onPageFinished(view: WebView, url: String) {
                                    // Nothing sets isLoading back to true, so the spinner
                                    // disappears after the first finished page and stays hidden on
                                    // later navigations.
                                    isLoading = false
                                    // The script hides every element with class header or footer,
                                    // recording each one's offsetHeight first, then shows a header
                                    // again as flex only if its recorded height was above zero;
                                    // footers and zero-height headers stay hidden.
                                    view.evaluateJavascript("""
                                        (function(){
                                            var h=[];
                                            document.querySelectorAll('.header,.footer').forEach(function(e){h.push([e,e.offsetHeight]);e.style.display='none';});
                                            h.forEach(function(p){if(p[0].classList.contains('header')&&p[1]>0)p[0].style.display='flex';});
                                        })();
                                    """.trimIndent(), null)
                                }
                            }

                            // With multiple windows disabled in the settings above, window
                            // requests stay in this WebView, and this override declines any new
                            // window by returning false.
                            webChromeClient = object : android.webkit.WebChromeClient() {
                                override fun onCreateWindow(
                                    view: WebView?,
                                    isDialog: Boolean,
                                    isUserGesture: Boolean,
                                    resultMsg: android.os.Message?
                                ): Boolean = false
                            }

                            loadUrl(paymentUrl)
                        }
                    }
                )
            }
        }
    }

    // ── UI ──────────────────────────────────────────────────────────────────
    @Composable
    private fun PaymentExitDialog(onStay: () -> Unit, onLeave: () -> Unit) {
        // onDismissRequest maps to onStay, so tapping outside the dialog keeps the payment open;
        // only the Leave text button cancels, while the highlighted button keeps paying.
        AlertDialog(
            onDismissRequest = onStay,
            icon  = {
                Text(
                    text = "🔴",
                    fontSize = 20.sp,
                    style = androidx.compose.ui.text.TextStyle(lineHeight = 20.sp)
                )
            },
            title = { Text("Cancel Payment?", fontWeight = FontWeight.Black, fontSize = 16.sp) },
            text  = {
                Text(
                    "If you have already paid, your coins may not be credited without webhook confirmation. Are you sure you want to cancel?",
                    fontSize = 12.sp, color = Color.Gray, lineHeight = 18.sp
                )
            },
            confirmButton = {
                Button(
                    onClick = onStay,
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = orange600)
                ) { Text("Keep Paying", fontWeight = FontWeight.Bold) }
            },
            dismissButton = {
                TextButton(onClick = onLeave) {
                    Text("Leave", color = Color.Gray, fontWeight = FontWeight.Bold)
                }
            },
            shape = RoundedCornerShape(20.dp)
        )
    }

    @Composable
    private fun PaymentWebViewScreen(
        paymentUrl: String,
        isLoading: Boolean,
        createWebView: (Context) -> WebView
    ) {
        // The Scaffold's content padding goes to the Box, so the WebView and spinner sit inside
        // the area the Scaffold reserves.
        Scaffold(containerColor = Color.White) { padding ->
            Box(modifier = Modifier.fillMaxSize().padding(padding)) {
                // The factory runs when the view is first created, not on each recomposition, so
                // changes to isLoading do not rebuild the WebView or reload the URL.
                AndroidView(factory = createWebView, modifier = Modifier.fillMaxSize())
                if (isLoading) {
                    // Declared after the WebView in the same Box, so it draws on top of it,
                    // centered.
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                }
            }
        }
    }

    // ── URL interception ────────────────────────────────────────────────────
    private fun handleUrl(url: String): Boolean {
        // Matching uses this lowercase copy under Locale.ROOT so case and locale rules cannot
        // cause misses, while parsing keeps the original url because query values keep their case.
        val lower = url.lowercase(Locale.ROOT)

        // Result pages: payment-result or payment-success
        if (lower.contains("payment-result") || lower.contains("payment-success")) {
            // runCatching turns a parse exception into a null uri, which makes status "" and
            // selects the blank-status branch.
            val uri = runCatching { Uri.parse(url) }.getOrNull()
            val status = uri?.getQueryParameter("status") ?: ""
            // Traced examples: status=Completed gives success, status=fail gives failed,
            // status=pending gives cancelled, no status on a payment-success URL gives success,
            // and no status on a payment-result URL gives cancelled.
            val statusResult = when (status.lowercase(Locale.ROOT)) {
                "success", "completed", "paid" -> STATUS_SUCCESS
                "failed", "fail"      -> STATUS_FAILED
                "timeout"             -> STATUS_TIMEOUT
                ""                    -> if (lower.contains("payment-success")) STATUS_SUCCESS else STATUS_CANCELLED // A success page without a status counts as success
                else                  -> STATUS_CANCELLED
            }
            val orderId = extractOrderId(url)
            finishWithStatus(statusResult, orderId)
            return true
        }

        // ── App deep link back from the checkout ──────────────────────────
        if (lower.startsWith("play24://payment-complete")) {
            val uri = Uri.parse(url)
            // A missing status defaults to the text "cancelled", which falls through to else; any
            // value outside the listed words also ends as cancelled.
            val statusResult = when ((uri.getQueryParameter("status") ?: STATUS_CANCELLED).lowercase(Locale.ROOT)) {
                "success", "completed", "paid" -> STATUS_SUCCESS
                "failed", "fail"      -> STATUS_FAILED
                "timeout"             -> STATUS_TIMEOUT
                else                  -> STATUS_CANCELLED
            }
            // Reads order_id first, then extractOrderId, which tries order_id again, then orderId,
            // then the launch extra.
            finishWithStatus(statusResult, uri.getQueryParameter("order_id") ?: extractOrderId(url))
            return true
        }

        // ── App UPI intent ────────────────────────────────────────────────
        // Hand known UPI schemes to an external app
        val upiSchemes = listOf("upi://", "paytmmp://", "phonepe://", "gpay://", "tez://", "intent://")
        if (upiSchemes.any { lower.startsWith(it) }) {
            try {
                startActivity(if (lower.startsWith("intent://")) Intent.parseUri(url, Intent.URI_INTENT_SCHEME) else Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                Toast.makeText(this, "No UPI app found", Toast.LENGTH_SHORT).show()
            }
            return true
        }

        // Web URLs and any scheme not matched above load inside the WebView.
        return false // Load page normally
    }

    /**
     * Fallback order: the order_id query parameter, then orderId, then the launch extra, then "".
     * A parse exception skips straight to the launch extra.
     */
    private fun extractOrderId(url: String): String {
        return try {
            val uri = Uri.parse(url)
            uri.getQueryParameter("order_id") ?: uri.getQueryParameter("orderId")
            ?: intent.getStringExtra(EXTRA_ORDER_ID) ?: ""
        } catch (e: Exception) {
            intent.getStringExtra(EXTRA_ORDER_ID) ?: ""
        }
    }

    private fun finishWithStatus(status: String, orderId: String) {
        if (finished) return
        finished = true
        setResult(
            if (status == STATUS_SUCCESS) android.app.Activity.RESULT_OK
            else android.app.Activity.RESULT_CANCELED,
            Intent().apply {
                putExtra(EXTRA_STATUS, status)
                // A blank id, such as one from a URL with no order parameter, is replaced by the
                // launch extra.
                putExtra(EXTRA_ORDER_ID, orderId.ifBlank { intent.getStringExtra(EXTRA_ORDER_ID) ?: "" })
            }
        )
        finish()
    }

    // ── JavaScript bridge exposed to the checkout page ──────────────────────
    inner class WebAppBridge {
        /**
         * Bridge methods run on a WebView background thread, so runOnUiThread moves the finish to
         * the main thread, where finishWithStatus and its flag are otherwise called. The page
         * passes nothing, so the order id always comes from the launch extra.
         */
        @JavascriptInterface
        fun closeWebView() { runOnUiThread { finishWithStatus(STATUS_CANCELLED, intent.getStringExtra(EXTRA_ORDER_ID) ?: "") } }
    }
}
