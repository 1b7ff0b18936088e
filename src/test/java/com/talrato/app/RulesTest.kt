/*
 * Unit tests on the plain JVM for pure helpers: version comparison, the maintenance flag and
 * window, coin fee arithmetic, match labels, and schedule times shown in India time.
 */
package com.talrato.app

import com.talrato.app.data.CoinConfig
import com.talrato.app.data.MatchDisplay
import com.talrato.app.data.MatchTimeFormatter
import com.talrato.app.data.model.Match
import com.talrato.app.util.AppVersion
import com.talrato.app.util.MaintenanceUtil
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the screens rest on, on the plain JVM. */
class RulesTest {
    @Test
    fun appVersionComparesPartsAsNumbers() {
        // Parts compare as numbers, so 10 > 2 puts 1.0.2 below 1.0.10; comparing them as text
        // would reverse this.
        assertTrue(AppVersion.isUpdateRequired("1.0.2", "1.0.10"))
        assertFalse(AppVersion.isUpdateRequired("1.0.10", "1.0.2"))
        assertFalse(AppVersion.isUpdateRequired("1.0.2", "1.0.2"))
        // A missing part counts as lower, so 1.0 is below 1.0.1.
        assertTrue(AppVersion.isUpdateRequired("1.0", "1.0.1"))
        // A blank required version never asks for an update.
        assertFalse(AppVersion.isUpdateRequired("1.0.2", " "))
    }

    @Test
    fun maintenanceIsOnOnlyForOneAndShowsItsWindow() {
        assertTrue(MaintenanceUtil.isActive(mapOf("maintenance_mode" to "1")))
        assertFalse(MaintenanceUtil.isActive(mapOf("maintenance_mode" to "0")))
        assertFalse(MaintenanceUtil.isActive(emptyMap()))
        // The start has no zone and shows as given. The end is in UTC and moves by +5:30, so
        // 22:30Z becomes 4:00 AM on the next day.
        val window = mapOf("maintenance_start" to "2026-12-20 02:00", "maintenance_end" to "2026-12-19T22:30:00Z")
        assertEquals("20 Dec 2026, 2:00 AM – 20 Dec 2026, 4:00 AM", MaintenanceUtil.formatWindow(window))
        assertEquals("", MaintenanceUtil.formatWindow(emptyMap()))
    }

    @Test
    fun coinsFloorTheFeeAndGroupDigits() {
        // A US locale fixes the grouping separator as a comma.
        Locale.setDefault(Locale.US)
        // 10.37 × 0.1 = 1.037 floors to 1.03, and 10.37 − 1.03 = 9.34.
        assertEquals(1.03, CoinConfig.platformFee(10.37), 0.0)
        assertEquals(9.34, CoinConfig.netAfterFee(10.37), 1e-9)
        // 1234.6 rounds up to 1,235 before grouping.
        assertEquals("1,235", CoinConfig.formatCoins(1234.6))
    }

    @Test
    fun matchDisplayLabels() {
        Locale.setDefault(Locale.US)
        val paid = Match(id = "7", eventName = "Cup", matchType = "Paid", matchMode = "Duo", entryFee = 1500.0, perKillPrize = 0.0)
        assertEquals("🪙 1,500", MatchDisplay.entryLabel(paid))
        assertEquals("Duo • 🪙 1,500 entry", MatchDisplay.modeSubtitle(paid))
        assertEquals("—", MatchDisplay.perKillLabel(paid))
        assertEquals("Cup  #7", MatchDisplay.eventWithId(paid))
        // An empty id drops the suffix.
        assertEquals("Cup", MatchDisplay.eventWithId(paid.copy(id = "")))
        assertFalse(MatchDisplay.isFreeMatch(paid))
        assertTrue(MatchDisplay.isFreeMatch(paid.copy(matchType = "free")))
        // A match counts as free by its type, in any case, or by a zero fee.
        assertTrue(MatchDisplay.isFreeMatch(paid.copy(entryFee = 0.0)))
        assertEquals("Free Entry", MatchDisplay.entryLabel(paid.copy(entryFee = 0.0)))
        // Duo allows 2 slots and Squad 4, whatever the case, and Solo 1.
        assertEquals(listOf(2, 4, 1), listOf("Duo", "SQUAD", "Solo").map { MatchDisplay.maxJoinSlots(paid.copy(matchMode = it)) })
    }

    @Test
    fun scheduleTimesShowInIndia() {
        // 13:00 UTC plus 5:30 gives 18:30; inputs with no zone are taken as already in India time.
        val expected = "20 Dec 2026, 6:30 PM"
        val inputs = listOf(
            "2026-12-20T13:00:00Z", "2026-12-20 13:00Z", "2026-12-20T15:00:00+02:00", "2026-12-20 18:30:00",
            "2026-12-20 18:30", "2026-12-20T18:30:00", "2026-12-20T18:30", "20-12-2026 18:30:00", "20/12/2026 18:30",
        )
        // The input is the assertion message, so a failure names the format that failed.
        for (input in inputs) assertEquals(input, expected, MatchTimeFormatter.formatIndia(input))
        assertEquals(expected, MatchTimeFormatter.formatIndiaDateTime(" 2026-12-20 18:30 "))
        // Unparseable text comes back as given, untrimmed, while blank input gives a dash.
        assertEquals(" soon ", MatchTimeFormatter.formatIndia(" soon "))
        assertEquals("—", MatchTimeFormatter.formatIndia("  "))
        assertEquals("—", MatchTimeFormatter.formatIndiaDateTime(""))
    }
}
