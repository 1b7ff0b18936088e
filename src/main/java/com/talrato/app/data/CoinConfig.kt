/*
 * Holds the coin fee rule, pack sizes and redeem minimum, plus fee and display helpers.
 */
package com.talrato.app.data

/**
 * Central coin / platform-fee rules shared across the app.
 */
object CoinConfig {
    const val PLATFORM_FEE_PERCENT = 0.10
    val ADD_COIN_PACKS = listOf(10, 20, 40, 50, 100, 200, 400)
    const val MIN_REDEEM_COINS = 1.0

    /**
     * Rounds the 10% fee down to two decimals, so 123.45 gives 12.34.
     */
    fun platformFee(amount: Double): Double =
        Math.floor(amount * PLATFORM_FEE_PERCENT * 100) / 100

    fun netAfterFee(amount: Double): Double = amount - platformFee(amount)

    fun formatCoins(amount: Double): String = String.format("%,.0f", amount)
}
