package com.talrato.app.util

import com.talrato.app.data.MatchTimeFormatter

/** Reads the maintenance keys of the server's settings. */
object MaintenanceUtil {
    /** Only the exact value "1" of maintenance_mode turns maintenance on. */
    fun isActive(settings: Map<String, String>): Boolean = settings["maintenance_mode"] == "1"

    /** "start – end" in India time; empty when neither end of the window is set. */
    fun formatWindow(settings: Map<String, String>): String {
        val start = settings["maintenance_start"].orEmpty()
        val end = settings["maintenance_end"].orEmpty()
        // With only one end set, the other is passed to formatIndia as an empty string.
        if (start.isBlank() && end.isBlank()) return ""
        return "${MatchTimeFormatter.formatIndia(start)} – ${MatchTimeFormatter.formatIndia(end)}"
    }
}
