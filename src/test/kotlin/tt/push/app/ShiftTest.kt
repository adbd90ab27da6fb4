/*
 * Each test signs into Jobs as one of three org members, opens Shifts, and works claims, trades
 * and the time clock against the fake backend. The tests address the @Before shifts as sh1
 * (alice's Driver shift) and sh2 (an open Dispatcher shift), and the first trade as tr3. Races are
 * staged by calling backend.shiftActionAs as another user after the schedule has loaded. The
 * screen then still offers the stale button, and the app must show the server's refusal.
 */
package tt.push.app

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone

/** Shifts, shift trades and the time clock, from the Jobs section's "Shifts" row. */
class ShiftTest : AppAtStart() {
    private lateinit var org: String

    @Before
    fun shifts() {
        org = backend.addOrg("Acme", "acme")
        listOf("alice", "bob", "carol").forEach { backend.addAccount(it, "pw", orgId = org) }
        backend.addShift(org, "alice", "2026-12-15T08:00:00Z", "2026-12-15T16:00:00Z", "Driver")
        backend.addShift(org, null, "2026-12-16T09:00:00Z", "2026-12-16T17:00:00Z", "Dispatcher")
    }

    private fun openShifts(username: String) {
        signInToJobs(username)
        screen.waitFor("the work rows") { "Shifts" in screen.text() }
        screen.tap("Shifts")
        // Waiting until "No synced shifts yet" is gone makes sure the backend's shifts have
        // loaded, not just the empty schedule.
        screen.waitFor("the schedule") { "MY SCHEDULE" in screen.text() && "No synced shifts yet" !in screen.text() }
    }

    @Test
    fun aDriverClaimsAnOpenShift() {
        openShifts("alice")
        // sh2 has no user, so the only Claim button belongs to it.
        assertTrue("Tue 15 Dec 08:00–16:00 · Driver" in screen.text())
        screen.tap("Claim")
        // After the claim, the Dispatcher shift shows in alice's schedule and the backend holds
        // her id as its userId.
        screen.waitFor("the claimed shift") { "Wed 16 Dec 09:00–17:00 · Dispatcher" in screen.text() }
        assertEquals(backend.userId("alice"), backend.shiftOf("sh2")!!["userId"]!!.jsonPrimitive.content)
    }

    @Test
    fun aShiftTakenMeanwhileIsNotClaimed() {
        openShifts("alice")
        // Bob takes sh2 on the server while alice's screen still offers Claim; after the refusal
        // the button must be gone.
        backend.shiftActionAs("bob", "claim:sh2")
        screen.tap("Claim")
        screen.waitFor("the refusal") { "Somebody already has that shift" in screen.text() }
        assertTrue("Claim" !in screen.text())
    }

    @Test
    fun aDriverOffersAShiftForTradeAndCancelsIt() {
        openShifts("alice")
        screen.tap("Offer for trade")
        // The trades list sits below the schedule, so it is scrolled into view before the withdraw
        // button is looked for.
        screen.scrollTo("WITHDRAW")
        screen.waitFor("the trade") { "My shift, offered for trade" in screen.text() }
        screen.tap("WITHDRAW")
        screen.waitFor("the trade gone") { "No shift trades posted" in screen.text() }
        // Null means the withdrawal deleted the trade on the server, not just on screen.
        assertEquals(null, backend.shiftTradeOf("tr3"))
    }

    @Test
    fun aShiftAlreadyOfferedIsNotOfferedTwice() {
        openShifts("alice")
        // The offer already exists on the server, but alice's screen, loaded before it, still
        // offers the button.
        backend.shiftActionAs("alice", "offer:sh1")
        screen.tap("Offer for trade")
        screen.waitFor("the refusal") { "A trade for this shift is already in flight" in screen.text() }
    }

    @Test
    fun aTradeTakenMeanwhileIsNotWithdrawn() {
        backend.shiftActionAs("alice", "offer:sh1")
        openShifts("alice")
        // Bob accepts after alice's screen has loaded, so WITHDRAW still shows and must be
        // refused.
        backend.shiftActionAs("bob", "accept:tr3")
        screen.scrollTo("WITHDRAW")
        screen.tap("WITHDRAW")
        screen.waitFor("the refusal") { "That trade was already taken" in screen.text() }
    }

    @Test
    fun aCoworkerTakesAnOfferedShift() {
        backend.shiftActionAs("alice", "offer:sh1")
        openShifts("bob")
        screen.scrollTo("ACCEPT")
        screen.tap("ACCEPT")
        screen.waitFor("the taken shift") { "Tue 15 Dec 08:00–16:00 · Driver" in screen.text() }
        screen.scrollTo("Trade accepted")
        assertEquals(backend.userId("bob"), backend.shiftOf("sh1")!!["userId"]!!.jsonPrimitive.content)
    }

    @Test
    fun aTradeTakenMeanwhileIsNotAccepted() {
        backend.shiftActionAs("alice", "offer:sh1")
        openShifts("bob")
        // Carol takes the trade first; the refusal text differs from the withdraw case above.
        backend.shiftActionAs("carol", "accept:tr3")
        screen.scrollTo("ACCEPT")
        screen.tap("ACCEPT")
        screen.waitFor("the refusal") { "That trade is no longer open" in screen.text() }
    }

    @Test
    fun aDriverClocksInAndOut() {
        openShifts("bob")
        screen.tap("Clock in")
        screen.waitFor("the open entry") { "On the clock" in screen.text() && "✓ Clocked in" in screen.text() }
        screen.tap("Clock out")
        screen.waitFor("the closed entry") { "Off the clock" in screen.text() && "Clocked out" in screen.text() }
        // single() also fails unless clocking in and out left exactly one time entry.
        assertTrue(backend.timeEntriesOf("bob").single()["clockOutAt"] != null)
    }

    @Test
    fun clockingInTwiceIsRefused() {
        openShifts("bob")
        // Bob is already clocked in on the server; the refused tap must still bring the screen to
        // "On the clock", and no second entry may appear.
        backend.shiftActionAs("bob", "clockin")
        screen.tap("Clock in")
        screen.waitFor("the refusal and the open entry") { "You are already clocked in" in screen.text() && "On the clock" in screen.text() }
        assertEquals(1, backend.timeEntriesOf("bob").size)
    }

    @Test
    fun todaysShiftIsReadyFarFromUtcWhereItStartsOnAnotherUtcDay() {
        // Saved and restored in finally, so later tests in the same JVM keep the original zone.
        val zone = TimeZone.getDefault()
        // In Auckland (UTC+12/+13), today's 08:00 is yesterday evening in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"))
        try {
            // LocalDate.now() now reads Auckland's date, so start is today's 08:00 there; its ISO
            // string is in UTC, e.g. 08:00 at +13 is 19:00Z the day before. The shift lasts 8
            // hours.
            val start = LocalDate.now().atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant()
            backend.addShift(org, "bob", start.toString(), start.plusSeconds(8 * 3600).toString(), "Driver")
            openShifts("bob")
            // The app must judge "today" by the local date, not by the UTC date in the start
            // string.
            screen.waitFor("today's shift") { "✓ A shift of mine today" in screen.text() }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
