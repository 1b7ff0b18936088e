package com.talrato.app

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.talrato.app.data.ApiClient
import java.io.File
import java.net.ServerSocket
import java.net.Socket

/**
 * Starts stubs/Play24Server.java once for the whole test run (its URL is kept in a system property,
 * which every Robolectric sandbox shares), signs users up on it, and launches the app against it.
 */
object StandIn {
    private const val KEY = "play24.standin.url"

    val url: String
        get() = System.getProperty(KEY) ?: synchronized(this) { System.getProperty(KEY) ?: start() }

    private fun start(): String {
        val port = ServerSocket(0).use { it.localPort }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/Play24Server.java", "$port").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(300) {
            if (runCatching { Socket("localhost", port).close() }.isSuccess) {
                return "http://localhost:$port/".also { System.setProperty(KEY, it) }
            }
            Thread.sleep(100)
        }
        error("the stand-in server did not start")
    }

    fun call(name: String, vararg fields: Pair<String, Any?>) = ApiClient.run {
        baseUrl = url
        call(name, *fields)
    }

    fun setting(key: String, value: String) = call("test/setting", "key" to key, "value" to value)

    private var counter = System.nanoTime() % 100_000_000

    /** Registers a new user, with [coins] deposited through a paid order; returns its session token. */
    fun signUp(coins: Int = 0, name: String = "player${++counter}"): String {
        val token = call("register", "username" to name, "phone" to "7${counter}", "password" to "secret").getString("token")
        if (coins > 0) {
            val order = call("order", "token" to token, "coins" to coins).getString("order_id")
            call("test/paid", "order_id" to order)
            call("order_status", "token" to token, "order_id" to order)
        }
        return token
    }
}

/** Starts MainActivity against the stand-in (or [url]), signed in with [token] when given. */
fun launchApp(token: String? = null, url: String = StandIn.url): ActivityScenario<MainActivity> {
    ApiClient.baseUrl = url
    val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("play24", Context.MODE_PRIVATE)
    prefs.edit().putString("token", token).commit()
    // The view model factory keeps the first test's Application in a static; each test has its own.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) {
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}

fun ComposeTestRule.click(text: String, substring: Boolean = false) {
    waitForText(text, substring)
    onNodeWithText(text, substring).performScrollTo().performClick()
}
