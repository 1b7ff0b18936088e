/*
 * Holds all app state in private MutableStateFlows, exposed read-only as StateFlows, and turns
 * each user action into a named server call. Every call goes through call, which runs ApiClient on
 * the IO dispatcher and adds the current token. Loads and user actions go through action, which
 * drives the loading flag and the error message. Session and settings refreshes catch their own
 * errors instead. Replies that carry a user object update the current user and deposited balance
 * through setUser. At startup, settings load first, then any stored token is checked.
 */
package com.talrato.app.ui.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.talrato.app.data.ApiClient
import com.talrato.app.data.ApiException
import com.talrato.app.data.feed
import com.talrato.app.data.games
import com.talrato.app.data.hubs
import com.talrato.app.data.leaderboard
import com.talrato.app.data.matches
import com.talrato.app.data.model.AppDeveloperInfo
import com.talrato.app.data.model.FeedItem
import com.talrato.app.data.model.Game
import com.talrato.app.data.model.GameHub
import com.talrato.app.data.model.LeaderboardEntry
import com.talrato.app.data.model.Match
import com.talrato.app.data.model.RedeemTierOffer
import com.talrato.app.data.model.User
import com.talrato.app.data.model.WalletTransaction
import com.talrato.app.data.redeemTiers
import com.talrato.app.data.settings
import com.talrato.app.data.toMatch
import com.talrato.app.data.toUser
import com.talrato.app.data.transactions
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The app's one view model: the session (its token kept in SharedPreferences, so a restart stays
 * signed in), the server's settings and every list the screens show, all read from the platform
 * server through ApiClient.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * The token is read once at construction. After that, only signIn and signOutLocally change
     * it, and both keep the field and the stored value in step.
     */
    private val prefs = app.getSharedPreferences("play24", Context.MODE_PRIVATE)
    private var token: String? = prefs.getString(TOKEN_KEY, null)

    /**
     * Becomes true once, at the end of init, after the settings and the session have been tried.
     */
    private val _authChecked = MutableStateFlow(false)
    val authChecked: StateFlow<Boolean> = _authChecked
    private val _isLoggedIn = MutableStateFlow(false)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn
    private val _settings = MutableStateFlow<Map<String, String>>(emptyMap())
    val settings: StateFlow<Map<String, String>> = _settings
    private val _developerInfo = MutableStateFlow(AppDeveloperInfo())
    val developerInfo: StateFlow<AppDeveloperInfo> = _developerInfo
    private val _toastMessage = MutableStateFlow<String?>(null)
    val toastMessage: StateFlow<String?> = _toastMessage
    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading
    private val _currentUser = MutableStateFlow<User?>(null)
    val currentUser: StateFlow<User?> = _currentUser
    /** The deposited coins of the signed-in user. */
    private val _balance = MutableStateFlow(0.0)
    val balance: StateFlow<Double> = _balance
    private val _hubs = MutableStateFlow<List<GameHub>>(emptyList())
    val hubs: StateFlow<List<GameHub>> = _hubs
    private val _games = MutableStateFlow<List<Game>>(emptyList())
    val games: StateFlow<List<Game>> = _games
    private val _matches = MutableStateFlow<List<Match>>(emptyList())
    val matches: StateFlow<List<Match>> = _matches
    private val _leaderboard = MutableStateFlow<List<LeaderboardEntry>>(emptyList())
    val leaderboard: StateFlow<List<LeaderboardEntry>> = _leaderboard
    /** announcements, offers and notifications, by name. */
    private val _feeds = MutableStateFlow<Map<String, List<FeedItem>>>(emptyMap())
    val feeds: StateFlow<Map<String, List<FeedItem>>> = _feeds
    private val _transactions = MutableStateFlow<List<WalletTransaction>>(emptyList())
    val transactions: StateFlow<List<WalletTransaction>> = _transactions
    private val _redeemTiers = MutableStateFlow<List<RedeemTierOffer>>(emptyList())
    val redeemTiers: StateFlow<List<RedeemTierOffer>> = _redeemTiers
    /** Set to the match id once a join succeeds, until the screen takes it. */
    private val _joinedMatchId = MutableStateFlow<String?>(null)
    val joinedMatchId: StateFlow<String?> = _joinedMatchId

    init {
        // Settings first, so maintenance and force update are known when the splash goes.
        viewModelScope.launch {
            try {
                loadSettings()
                if (token != null) {
                    try {
                        setUser(call("session"))
                        _isLoggedIn.value = true
                    } catch (e: ApiException) {
                        // A server error on the session call signs out locally. Other failures,
                        // such as a lost connection, reach the outer catch and keep the stored
                        // token.
                        signOutLocally()
                    }
                }
            } catch (e: Exception) {
                // Cancellation is rethrown so the coroutine stops when the scope is cleared. In
                // that case authChecked is not set.
                if (e is CancellationException) throw e
                showAppToast(messageOf(e))
            }
            // Reached after success and after any handled failure, so a failed startup still marks
            // the check as done.
            _authChecked.value = true
        }
    }

    fun login(phone: String, password: String) = action {
        // The phone is trimmed but the password is sent exactly as typed, so spaces in a password
        // count.
        signIn(call("login", "phone" to phone.trim(), "password" to password))
    }

    fun register(username: String, phone: String, password: String) = action {
        signIn(call("register", "username" to username.trim(), "phone" to phone.trim(), "password" to password))
    }

    fun logout() {
        viewModelScope.launch {
            // Any failure of the server logout is ignored, and the local session is cleared
            // regardless.
            runCatching { call("logout") }
            signOutLocally()
        }
    }

    /** Re-reads the signed-in user; a token the server no longer knows signs out. */
    fun refreshSession() {
        // Without a token there is no session to re-read, so no call is made.
        if (token == null) return
        viewModelScope.launch {
            try {
                setUser(call("session"))
            } catch (e: ApiException) {
                signOutLocally()
            } catch (e: Exception) {
                // Other failures are dropped silently, and the current user stays as it was.
                if (e is CancellationException) throw e
            }
        }
    }

    fun refreshSettings() {
        viewModelScope.launch {
            try {
                loadSettings()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
            }
        }
    }

    /** The developer page is read from the settings. */
    fun refreshDeveloperText() = refreshSettings()

    fun loadCatalog() = action {
        val reply = call("catalog")
        // All three lists are replaced from the same reply.
        _hubs.value = reply.hubs()
        _games.value = reply.games()
        _matches.value = reply.matches()
    }

    fun loadMatchDetail(matchId: Int) = action {
        putMatch(call("match", "match_id" to matchId).getJSONObject("match").toMatch())
    }

    fun joinMatch(matchId: Int, slots: List<Int>, names: List<String>) = action {
        val reply = call("join", "match_id" to matchId, "slots" to slots, "names" to names)
        // If the reply has a user object, setUser updates the user and balance after the join.
        setUser(reply)
        val match = reply.getJSONObject("match").toMatch()
        putMatch(match)
        // Set only after putMatch, so a screen reacting to the id finds the match already in
        // matches. The id stays set until clearJoined is called.
        _joinedMatchId.value = match.id
        showAppToast("Joined ${match.eventName}: slot ${slots.joinToString(", ")}")
    }

    fun clearJoined() {
        _joinedMatchId.value = null
    }

    fun loadLeaderboard() = action { _leaderboard.value = call("leaderboard").leaderboard() }

    /** Loads the announcements, offers or notifications. */
    fun loadFeed(name: String) = action { _feeds.value = _feeds.value + (name to call(name).feed()) }

    fun loadTransactions() = action { _transactions.value = call("transactions").transactions() }

    fun loadRedeemTiers() = action { _redeemTiers.value = call("redeem_tiers").redeemTiers() }

    /** Asks the server for a payment order of [coins]; [onOrder] gets its page URL and order id. */
    fun createOrder(coins: Int, onOrder: (String, String) -> Unit) = action {
        val reply = call("order", "coins" to coins)
        // getString throws when either field is missing. That exception is not an ApiException, so
        // action shows the connection message and onOrder is not called.
        onOrder(reply.getString("payment_url"), reply.getString("order_id"))
    }

    /** Asks the server whether the order is paid; a paid order is credited there once. */
    fun verifyPayment(orderId: String) = action {
        // Any status other than exactly "paid", including a missing one, gives the "Payment not
        // completed" toast. optInt gives 0 when coins is absent.
        val reply = call("order_status", "order_id" to orderId)
        setUser(reply)
        showAppToast(
            if (reply.optString("status") == "paid") "🪙 ${reply.optInt("coins")} coins added to your wallet"
            else "Payment not completed"
        )
    }

    fun withdraw(coins: Double, method: String, upi: String) = action {
        setUser(call("withdraw", "coins" to coins, "method" to method, "upi" to upi))
        showAppToast("Redeem request submitted")
    }

    fun showAppToast(message: String) {
        _toastMessage.value = message
    }

    fun clearAppToast() {
        _toastMessage.value = null
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /** Runs a server call with the loading flag on; a refusal or a lost connection becomes errorMessage. */
    private fun action(block: suspend () -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            // Each action clears the previous error when it starts, so errorMessage reflects the
            // latest action. All actions share one loading flag, so when two run at once, the
            // first to finish turns the flag off.
            _errorMessage.value = null
            try {
                block()
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                _errorMessage.value = messageOf(e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * An ApiException carries the server's text. Every other exception, including a JSON parse
     * error, is shown as a connection problem.
     */
    private fun messageOf(e: Exception): String =
        if (e is ApiException) e.message.orEmpty() else "Cannot reach the server. Check your connection."

    /**
     * The token is passed as the first field of every call, and it is null when signed out.
     */
    private suspend fun call(name: String, vararg fields: Pair<String, Any?>): JSONObject =
        withContext(Dispatchers.IO) { ApiClient.call(name, "token" to token, *fields) }

    private suspend fun loadSettings() {
        val settings = call("settings").settings()
        _settings.value = settings
        // Only the exact string "1" makes the developer info visible. Missing text fields become
        // empty strings.
        _developerInfo.value = AppDeveloperInfo(
            visible = settings["developer_visible"] == "1",
            name = settings["developer_name"].orEmpty(),
            text = settings["developer_text"].orEmpty(),
            contact = settings["developer_contact"].orEmpty(),
        )
    }

    private fun signIn(reply: JSONObject) {
        // getString throws if the reply has no token. In that case nothing is stored, and action
        // reports the error.
        token = reply.getString("token")
        // apply writes the preference in the background. The in-memory token is already set, so
        // later calls use it at once.
        prefs.edit().putString(TOKEN_KEY, token).apply()
        setUser(reply)
        _isLoggedIn.value = true
    }

    private fun signOutLocally() {
        token = null
        prefs.edit().remove(TOKEN_KEY).apply()
        _currentUser.value = null
        _balance.value = 0.0
        _isLoggedIn.value = false
    }

    /** Takes the "user" of a reply. */
    private fun setUser(reply: JSONObject) {
        // A reply without a user object is ignored, so the current user and balance stay
        // unchanged.
        val user = reply.optJSONObject("user")?.toUser() ?: return
        _currentUser.value = user
        // balance mirrors user.balance; the screens read winnings from the user itself.
        _balance.value = user.balance
    }

    private fun putMatch(match: Match) {
        val list = _matches.value
        // Replaces the match with the same id in place, keeping the list order, or appends it when
        // it is new. For example, putting id "7" into a list with ids 5, 7 and 9 swaps the middle
        // entry.
        _matches.value = if (list.any { it.id == match.id }) list.map { if (it.id == match.id) match else it } else list + match
    }

    private companion object {
        const val TOKEN_KEY = "token"
    }
}
