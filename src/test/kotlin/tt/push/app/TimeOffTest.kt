/*
 * Drives the driver bob through the Jobs section's time-off form and his weekly availability, and
 * checks both what the screen shows and what the backend stored. Each test starts from the @Before
 * state: an org with an admin and bob, one availability window for bob, and bob on the Jobs rows.
 * Backend calls either seed data before the screen reads it or record the admin's decision, so the
 * screen has to be reopened before it can show that decision.
 */
package tt.push.app

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** A driver's time off and availability, from the Jobs section's "Time off" and "My availability" rows. */
class TimeOffTest : AppAtStart() {
    @Before
    fun bobOnJobs() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        backend.addAccount("bob", "pw", orgId = org)
        // Day 1 from minute 540 to 1020 shows as Monday · 09:00–17:00, since 540 / 60 = 9 and 1020
        // / 60 = 17.
        backend.addAvailability("bob", 1, 540, 1020)
        signInToJobs("bob")
        screen.waitFor("the work rows") { "Time off" in screen.text() }
    }

    @Test
    fun aDriverAsksForADayOffAndSeesTheDecision() {
        screen.tap("Time off")
        screen.type("Start", "2027-01-04")
        screen.type("End", "2027-01-04")
        screen.tap("Sick")
        screen.tap("Send request")
        screen.waitFor("the request") { "Waiting for a decision · sick" in screen.text() }
        // The decision reaches only the backend, so leaving Time off and opening it again makes
        // the list load again and show it.
        backend.decideLatestTimeOff("bob", "approved")
        screen.tap("Back")
        screen.tap("Time off")
        screen.waitFor("the decision") { "Approved · sick · paid" in screen.text() }
    }

    @Test
    fun aRequestEndingBeforeItStartsIsNotSent() {
        screen.tap("Time off")
        screen.type("Start", "2027-01-05")
        screen.type("End", "2027-01-04")
        // The message shows as soon as both dates are typed, before any send is tried.
        assertTrue("The end has to be on or after the start" in screen.text())
        screen.tap("Send request")
        assertTrue(backend.timeOffOf("bob").isEmpty())
    }

    @Test
    fun aRequestWithBlankDatesIsNotSent() {
        screen.tap("Time off")
        // The button takes no tap: sent, the blank dates would come back refused.
        screen.tap("Send request")
        // Half a second gives any request time to finish, so a missing error and an empty backend
        // list both show that nothing was sent.
        screen.settle(500)
        assertTrue(screen.text(), "Couldn't send the request" !in screen.text())
        assertTrue(backend.timeOffOf("bob").isEmpty())
    }

    @Test
    fun aDriverSeesTheWeekAndMarksADateNotAvailable() {
        screen.tap("My availability")
        screen.waitFor("the week") { "Monday · 09:00–17:00" in screen.text() }
        screen.scrollTo("Date")
        screen.type("Date", "2027-02-01")
        screen.type("Note (optional)", "Dentist")
        screen.tap("Add date")
        screen.waitFor("the date") { "Not available all day · Dentist" in screen.text() }
        assertEquals("2027-02-01", backend.availabilityExceptionsOf("bob").single()["date"]!!.jsonPrimitive.content)
        screen.tap("Remove")
        screen.waitFor("the date gone") { "Dentist" !in screen.text() }
    }

    @Test
    fun aDriverSetsADayAndSavesTheWeek() {
        screen.tap("My availability")
        screen.waitFor("the week") { "Monday · 09:00–17:00" in screen.text() }
        screen.tap("Save week") // nothing changed yet: the button takes no tap
        assertTrue("Saved" !in screen.text())
        // first = true picks the first All day row, which the next wait shows to be Monday's.
        screen.tap("All day", first = true)
        screen.waitFor("Monday all day") { "Monday · 00:00–24:00" in screen.text() }
        screen.tap("Save week")
        screen.waitFor("the saved week") { "Saved" in screen.text() }
        // All day is stored as an end of 1440 minutes (24 × 60), which the screen shows as 24:00.
        assertEquals("1440", backend.availabilityOf("bob").single()["endsMin"]!!.jsonPrimitive.content)
    }

    @Test
    fun aClearedWeekCanBeSetAgain() {
        screen.tap("My availability")
        screen.waitFor("the week") { "Monday · 09:00–17:00" in screen.text() }
        screen.tap("Clear", first = true)
        screen.tap("Save week")
        // Saving a cleared Monday shows it as not set, and the next save has to create a window
        // again, which the backend count of one confirms.
        screen.waitFor("the cleared week") { "Saved" in screen.text() && "Monday · not set" in screen.text() }
        screen.tap("All day", first = true)
        screen.tap("Save week")
        screen.waitFor("the week set again") { backend.availabilityOf("bob").size == 1 }
    }
}
