/*
 * Sends every server request as a form-encoded POST and turns the JSON replies into the app's
 * model classes. call builds the body from name/value pairs, posts it to baseUrl plus the call
 * name, and returns the parsed reply or throws ApiException. The extension functions then pull the
 * screens' lists and objects out of that reply. They use the opt getters, so a missing key gives
 * an empty string, zero, false or an empty list instead of an exception; settings is the one
 * reader that requires its key. baseUrl is mutable shared state, read afresh on every call.
 */
package com.talrato.app.data

import com.talrato.app.BuildConfig
import com.talrato.app.data.model.FeedItem
import com.talrato.app.data.model.Game
import com.talrato.app.data.model.GameHub
import com.talrato.app.data.model.LeaderboardEntry
import com.talrato.app.data.model.Match
import com.talrato.app.data.model.MatchResult
import com.talrato.app.data.model.RedeemTierOffer
import com.talrato.app.data.model.User
import com.talrato.app.data.model.WalletTransaction
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/** A reply of the server that carries an error; its message is what the screens show. */
class ApiException(message: String) : Exception(message)

/**
 * Client of the platform server. Each call is a POST of form fields (a list repeats its field) to
 * baseUrl + name; the reply is a JSON object, and one with "error" is a refusal. The format is
 * written out at the top of stubs/Play24Server.java.
 */
object ApiClient {
    /** Where the server is; BuildConfig.SERVER_URL unless pointed elsewhere. */
    var baseUrl: String = BuildConfig.SERVER_URL

    /**
     * call blocks on network I/O, so on Android it has to run off the main thread.
     */
    fun call(name: String, vararg fields: Pair<String, Any?>): JSONObject {
        // A List value gives one key=value part per element, null gives none, and any other value
        // gives one through toString. Only values are URL-encoded, not keys. Example: ("slots",
        // listOf(3, 7)), ("note", null), ("id", "a b") gives "slots=3&slots=7&id=a+b".
        val body = fields.flatMap { (key, value) ->
            (value as? List<*> ?: listOfNotNull(value)).map { "$key=" + URLEncoder.encode(it.toString(), "UTF-8") }
        }.joinToString("&")
        // trimEnd('/') avoids a double slash: "host/api/" and "login" give "host/api/login".
        val connection = URL(baseUrl.trimEnd('/') + "/" + name).openConnection() as HttpURLConnection
        try {
            // The timeouts are in milliseconds. A timeout throws SocketTimeoutException out of
            // call, not ApiException.
            connection.connectTimeout = 10_000
            connection.readTimeout = 15_000
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            // responseCode waits for the reply. From 400 upward the body is read from errorStream
            // instead of inputStream.
            val code = connection.responseCode
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            // A missing body becomes "", which then fails the JSON parse below.
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // A reply that is not JSON, including an empty one, becomes ApiException with the HTTP
            // code. For example, an HTML page with status 502 gives "Server error (502)".
            val reply = runCatching { JSONObject(text) }.getOrElse { throw ApiException("Server error ($code)") }
            // The "error" key decides whatever the HTTP status, so a 200 reply carrying it is
            // still thrown.
            if (reply.has("error")) throw ApiException(reply.getString("error"))
            return reply
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect()
        }
    }
}

/**
 * A null array from optJSONArray becomes an empty list. Otherwise the items are mapped in order,
 * and getJSONObject throws on any element that is not an object.
 */
private fun <T> JSONArray?.list(item: (JSONObject) -> T): List<T> =
    if (this == null) emptyList() else List(length()) { item(getJSONObject(it)) }

fun JSONObject.toUser() = User(
    id = optString("id"),
    username = optString("username"),
    userCode = optString("userCode"),
    phone = optString("phone"),
    isVerified = optBoolean("isVerified"),
    balance = optDouble("balance", 0.0),
    winnings = optDouble("winnings", 0.0),
    referralCode = optString("referralCode"),
)

/**
 * When an array is absent its size is 0, so List never calls the lambda and the !! is never
 * reached.
 */
fun JSONObject.toMatch(): Match {
    val slots = optJSONArray("takenSlots")
    val prizes = optJSONArray("prizeDetails")
    return Match(
        id = optString("id"),
        gameId = optString("gameId"),
        eventName = optString("eventName"),
        gameName = optString("gameName"),
        matchType = optString("matchType"),
        matchMode = optString("matchMode"),
        mapType = optString("mapType"),
        matchSchedule = optString("matchSchedule"),
        entryFee = optDouble("entryFee", 0.0),
        perKillPrize = optDouble("perKillPrize", 0.0),
        joinedPlayers = optInt("joinedPlayers"),
        totalPlayers = optInt("totalPlayers"),
        status = optString("status"),
        prizeDetails = List(prizes?.length() ?: 0) { prizes!!.getString(it) },
        takenSlots = List(slots?.length() ?: 0) { slots!!.getInt(it) },
        results = optJSONArray("results").list {
            MatchResult(it.optInt("rank"), it.optString("username"), it.optInt("kills"), it.optDouble("prize", 0.0))
        },
    )
}

fun JSONObject.matches() = optJSONArray("matches").list { it.toMatch() }

fun JSONObject.hubs() = optJSONArray("hubs").list { GameHub(it.optString("id"), it.optString("name")) }

fun JSONObject.games() = optJSONArray("games").list { Game(it.optString("id"), it.optString("hubId"), it.optString("name")) }

fun JSONObject.leaderboard() = optJSONArray("entries").list {
    LeaderboardEntry(it.optInt("rank"), it.optString("username"), it.optDouble("winnings", 0.0))
}

fun JSONObject.feed() = optJSONArray("items").list {
    FeedItem(it.optString("title"), it.optString("body"), it.optString("link"), it.optString("date"))
}

fun JSONObject.transactions() = optJSONArray("transactions").list {
    WalletTransaction(it.optString("title"), it.optDouble("amount", 0.0), it.optString("createdAt"))
}

fun JSONObject.redeemTiers() = optJSONArray("tiers").list {
    RedeemTierOffer(it.optDouble("coins", 0.0), it.optDouble("payoutInr", 0.0), it.optString("method"))
}

/**
 * Unlike the other readers, getJSONObject throws JSONException when "settings" is missing. Each
 * value is read with optString, so numbers and booleans arrive as text.
 */
fun JSONObject.settings(): Map<String, String> {
    val map = getJSONObject("settings")
    return map.keys().asSequence().associateWith { map.optString(it) }
}
