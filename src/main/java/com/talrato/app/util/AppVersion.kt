package com.talrato.app.util

object AppVersion {
    /**
     * True when [minRequired] is a higher dotted version than [current], compared part by part as
     * numbers (1.0.10 is above 1.0.2); missing parts count as 0. A blank minimum never requires one.
     */
    fun isUpdateRequired(current: String, minRequired: String): Boolean {
        if (minRequired.isBlank()) return false
        val have = parts(current)
        val need = parts(minRequired)
        for (i in 0 until maxOf(have.size, need.size)) {
            // E.g. 1.2 against 1.2.1: the third parts give 1 - 0 = 1, so an update is required.
            val diff = need.getOrElse(i) { 0 } - have.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        // Equal versions never require one.
        return false
    }

    private fun parts(version: String): List<Int> =
        version.trim().split(".").map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }
}
