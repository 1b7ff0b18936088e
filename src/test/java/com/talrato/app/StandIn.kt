package com.talrato.app

import android.content.Context
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talrato.app.data.ApiClient
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Starts stubs/Play24Server.java once for the whole test run (its URL is kept in a system property,
 * which every Robolectric sandbox shares), signs users up on it, and launches the app against it.
 */
object StandIn {
    /**
     * Kept in a system property rather than a field. Each Robolectric sandbox loads this object
     * afresh, but all of them share the JVM's properties.
     */
    private const val KEY = "play24.standin.url"

    val url: String
        get() = System.getProperty(KEY) ?: synchronized(this) { System.getProperty(KEY) ?: start() }

    private fun start(): String {
        // The system picks a free port, which is then released for the server to bind.
        val port = ServerSocket(0).use { it.localPort }
        // Runs the server on the same JDK as the tests, which launches the single source file
        // directly.
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/Play24Server.java", "$port").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.INHERIT).start()
        // The server stops when the JVM exits.
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        // Polls up to 300 times, 100 ms apart (about 30 seconds), until a connection succeeds.
        repeat(300) {
            if (runCatching { Socket("localhost", port).close() }.isSuccess) {
                return "http://localhost:$port/".also { System.setProperty(KEY, it) }
            }
            Thread.sleep(100)
        }
        error("the stand-in server did not start")
    }

    fun call(name: String, vararg fields: Pair<String, Any?>) = ApiClient.run {
        // Set on every call, because launchApp may have pointed the client at another URL.
        baseUrl = url
        call(name, *fields)
    }

    fun setting(key: String, value: String) = call("test/setting", "key" to key, "value" to value)

    /** Registers a new user, with [coins] deposited through a paid order; returns its session token. */
    fun signUp(coins: Int = 0, name: String? = null): String {
        // Keeps names and phones unique across the run: up to 9 digits after a leading 7.
        val n = System.nanoTime() % 1_000_000_000
        val token = call("register", "username" to (name ?: "player$n"), "phone" to "7$n", "password" to "secret").getString("token")
        if (coins > 0) deposit(token, coins)
        return token
    }

    /** Adds coins the way the app does: an order, paid (by the test's own call), then its status. */
    fun deposit(token: String, coins: Int) {
        // The test endpoint marks the order paid. Its status is then asked for, as the app does.
        val order = call("order", "token" to token, "coins" to coins).getString("order_id")
        call("test/paid", "order_id" to order)
        call("order_status", "token" to token, "order_id" to order)
    }
}

/** Closes, when a test ends, what it started. */
private val started = mutableListOf<AutoCloseable>()

/** The tests' compose rule: it finds the nodes of every activity, and closes the test's activities at its end. */
class AppRule(private val compose: ComposeTestRule = createEmptyComposeRule()) : ComposeTestRule by compose {
    // Wraps the test inside the compose rule, so the activities close before the compose rule
    // ends.
    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() {
            try {
                base.evaluate()
            } finally {
                // Closes newest first. Each close is tried even if an earlier one fails.
                started.reversed().forEach { runCatching { it.close() } }
                started.clear()
            }
        }
    }, description)
}

/**
 * Registers this to be closed when the test ends.
 */
fun <T : AutoCloseable> T.closedAtEnd(): T = also { started += it }

/** Starts MainActivity against the stand-in (or [url]), signed in with [token] when given, closing the one before. */
fun launchApp(token: String? = null, url: String = StandIn.url): ActivityScenario<MainActivity> {
    // Only one app activity runs at a time: earlier scenarios are closed and dropped, and other
    // resources stay.
    started.removeAll { it is ActivityScenario<*> && run { it.close(); true } }
    val app = ApplicationProvider.getApplicationContext<Context>()
    ApiClient.baseUrl = url
    val prefs = app.getSharedPreferences("play24", Context.MODE_PRIVATE)
    // commit, not apply, so the token is written before the activity starts. A null token removes
    // the key, so the app starts signed out.
    prefs.edit().putString("token", token).commit()
    // The view model factory keeps the first test's Application in a static; each test has its own.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return ActivityScenario.launch(MainActivity::class.java).closedAtEnd()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) {
    try {
        // Waits up to 15 seconds. On timeout, the whole tree is printed to show what was on
        // screen.
        waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    } catch (e: ComposeTimeoutException) {
        throw AssertionError("\"$text\" did not show; on screen:\n" + onAllNodes(isRoot()).printToString(99), e)
    }
}

fun ComposeTestRule.click(text: String, substring: Boolean = false) {
    waitForText(text, substring)
    // Scrolling fails for a node outside a scrollable container, so that failure is ignored.
    onNodeWithText(text, substring).apply { runCatching { performScrollTo() } }.performClick()
}

fun ComposeTestRule.fill(label: String, text: String) = onNodeWithText(label).performScrollTo().performTextInput(text)

/** A bottom-bar tab (or a screen's tab row entry). */
fun ComposeTestRule.tab(label: String) =
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()

/** A button, where the same text also stands elsewhere. */
fun ComposeTestRule.button(label: String) = onNode(hasText(label) and hasClickAction()).apply { runCatching { performScrollTo() } }

/**
 * Goes through the dispatcher, so the app's own back handlers run.
 */
fun ActivityScenario<MainActivity>.back() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

fun ActivityScenario<MainActivity>.lastOpenedUrl(): String? {
    var url: String? = null
    // Takes the next started activity off the queue; null when none was started.
    onActivity { url = shadowOf(it).nextStartedActivity?.dataString }
    return url
}
