/*
 * Turns schedule strings into India-time text. Input ending in Z or a numeric offset is parsed as
 * a zoned instant and shifted to Asia/Kolkata. Other input is matched against local patterns and
 * read as already being India time. Blank input gives a dash and unparsable input is returned
 * unchanged.
 */
package com.talrato.app.data

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Formats match schedule times in Asia/Kolkata with AM/PM. */
object MatchTimeFormatter {

    private val indiaZone: ZoneId = ZoneId.of("Asia/Kolkata")

    private val inputPatterns = listOf(
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"),
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm"),
        DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss"),
        DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm"),
    )

    /**
     * Output uses English month names and AM/PM whatever the device locale.
     */
    private val fullDateTimeOut = DateTimeFormatter.ofPattern("dd MMM yyyy, h:mm a", Locale.ENGLISH)

    fun formatIndia(schedule: String): String {
        if (schedule.isBlank()) return "—"
        val parsed = parseToIndiaZoned(schedule.trim())
        return parsed?.format(fullDateTimeOut) ?: schedule
    }

    fun formatIndiaDateTime(raw: String): String {
        if (raw.isBlank()) return "—"
        val parsed = parseToIndiaZoned(raw.trim())
        return parsed?.format(fullDateTimeOut) ?: raw
    }

    private fun parseToIndiaZoned(raw: String): ZonedDateTime? {
        val normalized = raw.replace(' ', 'T')
        if (hasTimezoneSuffix(normalized)) {
            return try {
                // Adds a colon to a bare offset, so +0530 becomes +05:30, which the ISO zoned
                // parser accepts; if both parses fail the result is null and the local patterns
                // are not tried.
                ZonedDateTime.parse(normalized.replace(Regex("""([+-]\d{2})(\d{2})$"""), "$1:$2")).withZoneSameInstant(indiaZone)
            } catch (e: Exception) {
                try {
                    Instant.parse(normalized).atZone(indiaZone)
                } catch (e: Exception) {
                    null
                }
            }
        }

        val local = parseDateTime(raw) ?: return null
        return local.atZone(indiaZone)
    }

    private fun hasTimezoneSuffix(s: String): Boolean =
        s.endsWith("Z", ignoreCase = true) ||
            Regex("""[+-]\d{2}:?\d{2}$""").containsMatchIn(s)

    private fun parseDateTime(raw: String): LocalDateTime? {
        // Turns T back into a space so ISO-style input fits the space-separated patterns, which
        // are tried in order with the first success kept.
        val normalized = raw.replace("T", " ").trim()
        for (pattern in inputPatterns) {
            try {
                return LocalDateTime.parse(normalized, pattern)
            } catch (e: Exception) {
            }
        }
        return try {
            LocalDateTime.parse(normalized)
        } catch (e: Exception) {
            null
        }
    }
}
