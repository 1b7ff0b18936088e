/*
 * Robolectric UI tests for the account flows: registering, form refusals, moving between login and
 * register, the welcome route, session and settings refreshes, and logout. Most tests start the
 * app through launchApp and drive it by visible text through the rule's helpers. StandIn calls set
 * up the accounts, deposits and settings that the app then reads.
 */
package com.talrato.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.talrato.app.navigation.Screen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val rule = AppRule()

    @Test
    fun registerCreatesTheAccountAndLandsOnHome() {
        launchApp()
        rule.waitForText("Create Account")
        rule.fill("Username", "freshUser")
        rule.fill("Phone number", "6100000001")
        rule.fill("Password", "pw")
        rule.onNodeWithText("Register").performClick()
        rule.waitForText("Game Hubs")
        rule.waitForText("freshUser")
    }

    @Test
    fun registerShowsTheFormsRefusalsAndStays() {
        launchApp()
        rule.click("Register")
        // An empty form is refused with this message.
        rule.waitForText("All fields are required")
        // The test expects phone 9000000010 to be registered already, so the duplicate-phone
        // refusal appears and the screen stays on Create Account.
        rule.fill("Username", "copyCat")
        rule.fill("Phone number", "9000000010")
        rule.fill("Password", "pw")
        rule.onNodeWithText("Register").performClick()
        rule.waitForText("This phone number is already registered")
        rule.onNodeWithText("Create Account").assertExists()
    }

    @Test
    fun loginAndRegisterReachEachOtherAndLoginLandsOnHome() {
        // The account is created before launch, so only the login path is exercised.
        StandIn.call("register", "username" to "loginUser", "phone" to "6200000002", "password" to "pw2")
        launchApp()
        rule.click("Already have an account? Login")
        rule.fill("Phone number", "6200000002")
        // A wrong password is tried first, to see the refusal before the successful login.
        rule.fill("Password", "wrong")
        rule.button("Login").performClick()
        rule.waitForText("Wrong phone number or password")
        rule.click("New here? Register")
        // Going to Register and back checks both links before the correct login.
        rule.click("Already have an account? Login")
        rule.fill("Phone number", "6200000002")
        rule.fill("Password", "pw2")
        rule.button("Login").performClick()
        rule.waitForText("loginUser")
    }

    @Test
    fun welcomeOffersLoginAndRegister() {
        // Nothing in the app navigates to Welcome yet, so its route stands alone in a NavHost here.
        lateinit var navController: NavHostController
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent {
            navController = rememberNavController()
            NavHost(navController, Screen.Welcome.route) {
                composable(Screen.Welcome.route) { WelcomeRouteScreen(navController, viewModel()) }
                composable(Screen.Login.route) { Text("login page") }
                composable(Screen.Register.route) { Text("register page") }
            }
        }
        rule.click("Login")
        rule.waitForText("login page")
        // Popping the back stack returns to Welcome, so its Register button can be clicked.
        rule.runOnUiThread { navController.popBackStack() }
        rule.click("Register")
        rule.waitForText("register page")
    }

    @Test
    fun refreshesPickUpTheServersChanges() {
        val token = StandIn.signUp()
        val scenario = launchApp(token)
        rule.waitForText("🪙 0")
        StandIn.deposit(token, 25)
        // the 45-second loop re-reads the session
        rule.mainClock.advanceTimeBy(46_000)
        rule.waitForText("🪙 25")
        StandIn.setting("maintenance_mode", "1")
        try {
            // coming back to the foreground re-reads the settings
            scenario.moveToState(Lifecycle.State.STARTED)
            scenario.moveToState(Lifecycle.State.RESUMED)
            rule.waitForText("Under Maintenance")
        } finally {
            StandIn.setting("maintenance_mode", "0")
        }
    }

    @Test
    fun logoutClearsTheSessionAndReturnsToRegister() {
        launchApp(StandIn.signUp())
        rule.waitForText("Game Hubs")
        rule.tab("Profile")
        rule.click("Logout")
        rule.waitForText("Create Account")
        // A fresh launch must land on Create Account again; it would not if a token were still
        // stored.
        launchApp(null)
        rule.waitForText("Create Account")
    }
}
