/*
 * Builds display strings and rules for a match. Paid versus free entry decides the entry labels,
 * the schedule goes through the India time formatter, and the mode text decides the slot size.
 */
package com.talrato.app.data

import com.talrato.app.data.model.Match

object MatchDisplay {
    fun isPaidEntry(match: Match): Boolean = match.entryFee > 0

    /**
     * A match counts as free when its type is "Free" even if a fee is set, or when its fee is zero
     * or less.
     */
    fun isFreeMatch(match: Match): Boolean =
        match.matchType.equals("Free", ignoreCase = true) || !isPaidEntry(match)

    fun entryLabel(match: Match): String =
        if (isPaidEntry(match)) {
            "🪙 ${CoinConfig.formatCoins(match.entryFee)}"
        } else {
            "Free Entry"
        }

    fun modeSubtitle(match: Match): String {
        val entry = if (isPaidEntry(match)) {
            "🪙 ${CoinConfig.formatCoins(match.entryFee)} entry"
        } else {
            "Free entry"
        }
        return "${match.matchMode} • $entry"
    }

    fun perKillLabel(match: Match): String =
        if (match.perKillPrize > 0) "🪙 ${CoinConfig.formatCoins(match.perKillPrize)} / kill" else "—"

    /** Short event label with match id when available. */
    fun eventWithId(match: Match): String =
        if (match.id.isNotBlank()) "${match.eventName}  #${match.id}" else match.eventName

    fun scheduleLabel(match: Match): String =
        MatchTimeFormatter.formatIndia(match.matchSchedule)

    /** Max players per slot for the match mode (Duo = 2, Squad = 4, otherwise 1). */
    fun maxJoinSlots(match: Match): Int = when {
        // Duo is tested first, so a mode naming both duo and squad gets 2.
        match.matchMode.contains("duo", ignoreCase = true) -> 2
        match.matchMode.contains("squad", ignoreCase = true) -> 4
        else -> 1
    }
}
