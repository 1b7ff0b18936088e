/*
 * Plain immutable records that the server readers fill and the screens display. Every field of
 * User and Match has a default, so an empty constructor gives a blank placeholder. The smaller
 * records have no defaults and require every value. Coin amounts are Doubles, and dates stay as
 * the strings received.
 */
package com.talrato.app.data.model

/** A signed-in player. balance holds the deposited coins, winnings the coins won in matches. */
data class User(
    val id: String = "",
    val username: String = "",
    val userCode: String = "",
    val phone: String = "",
    val isVerified: Boolean = false,
    val balance: Double = 0.0,
    val winnings: Double = 0.0,
    val referralCode: String = "",
) {
    /** The coins shown as the user's total: deposited and won. */
    val totalCoins: Double get() = balance + winnings
}

/**
 * One match as read from the server. prizeDetails holds lines of text, takenSlots the slot numbers
 * already taken, and results is filled by the reader from the "results" array.
 */
data class Match(
    val id: String = "",
    val gameId: String = "",
    val eventName: String = "",
    val gameName: String = "",
    val matchType: String = "",
    val matchMode: String = "",
    val mapType: String = "",
    val matchSchedule: String = "",
    val entryFee: Double = 0.0,
    val perKillPrize: Double = 0.0,
    val joinedPlayers: Int = 0,
    val totalPlayers: Int = 0,
    /** upcoming, live or completed */
    val status: String = "upcoming",
    val prizeDetails: List<String> = emptyList(),
    val takenSlots: List<Int> = emptyList(),
    val results: List<MatchResult> = emptyList(),
)

/**
 * One row of a match's results, filled positionally by toMatch.
 */
data class MatchResult(val rank: Int, val username: String, val kills: Int, val prize: Double)

data class GameHub(val id: String, val name: String)

data class Game(val id: String, val hubId: String, val name: String)

data class LeaderboardEntry(val rank: Int, val username: String, val winnings: Double)

/**
 * Holds coins and payoutInr as Doubles exactly as the server sends them, with method as free text.
 */
data class RedeemTierOffer(val coins: Double, val payoutInr: Double, val method: String)

/**
 * The defaults give a hidden entry with empty texts.
 */
data class AppDeveloperInfo(
    val visible: Boolean = false,
    val name: String = "",
    val text: String = "",
    val contact: String = "",
)

/** An announcement, offer or notification. */
data class FeedItem(val title: String, val body: String, val link: String, val date: String)

data class WalletTransaction(val title: String, val amount: Double, val createdAt: String)
