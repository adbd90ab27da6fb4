package tt.push.app

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A Monday window's end moved on "My availability": typed (RangeInputHandler into AvailabilityFilter) or picked (TimeOfDayListener); an end before the start is refused. */
class AvailabilityHoursTest : AppAtStart() {
    /** bob, with a Monday window of 09:00–17:00, opens "My availability" from Jobs. */
    private fun openMondayWindow() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("bob", "pw", orgId = org)
        // Day 1 is Monday, as the row text below shows.
        backend.addAvailability("bob", 1, 540, 1020)
        signInToJobs("bob")
        screen.waitFor("the work rows") { "My availability" in screen.text() }
        screen.tap("My availability")
        screen.waitFor("the week") { "Monday · 09:00–17:00" in screen.text() }
    }

    @Test
    fun typedHoursThatFitAreTheDaysWindow() {
        openMondayWindow()
        screen.type("To", "8:00")
        screen.waitFor("the reason") { "The end has to be after the start" in screen.text() }
        // The refused end leaves the shown window unchanged.
        assertTrue("Monday · 09:00–17:00" in screen.text())
        screen.type("To", "18:30")
        screen.waitFor("the new hours") { "Monday · 09:00–18:30" in screen.text() && "The end has to be after the start" !in screen.text() }
        screen.tap("Save week")
        screen.waitFor("the saved week") { "Saved" in screen.text() }
        // single(): after saving, the week holds only the Monday window.
        assertEquals("1110", backend.availabilityOf("bob").single()["endsMin"]!!.jsonPrimitive.content)
    }

    @Test
    fun aDriverMovesTheEndOfTheirMondayWindow() {
        openMondayWindow()
        // The button names the current end; screen.step then sets the picker's time.
        screen.tap("Ends 17:00")
        screen.step("time:08:00")
        screen.waitFor("the edited window") { "Monday · 09:00–08:00" in screen.text() }
        screen.tap("Save week")
        // After the failed save the week shows as saved again, so the same "Ends 17:00" button
        // opens the second edit.
        screen.waitFor("the refusal, then the week as saved") { "Couldn't save the week" in screen.text() && "Monday · 09:00–17:00" in screen.text() }
        screen.tap("Ends 17:00")
        screen.step("time:18:30")
        screen.waitFor("the second edit") { "Monday · 09:00–18:30" in screen.text() }
        screen.tap("Save week")
        screen.waitFor("the saved week") { "Saved" in screen.text() && "Monday · 09:00–18:30" in screen.text() }
        assertEquals("1110", backend.availabilityOf("bob").single()["endsMin"]!!.jsonPrimitive.content)
    }
}
