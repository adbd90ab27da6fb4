package tt.push.app

import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A day's hours typed on "My availability" (RangeInputHandler into AvailabilityFilter), a reversed range refused. */
class AvailabilityHoursTest : AppAtStart() {
    @Test
    fun typedHoursThatFitAreTheDaysWindow() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("bob", "pw", orgId = org)
        backend.addAvailability("bob", 1, 540, 1020)
        signInToJobs("bob")
        screen.waitFor("the work rows") { "My availability" in screen.text() }
        screen.tap("My availability")
        screen.waitFor("the week") { "Monday · 09:00–17:00" in screen.text() }
        screen.type("To", "8:00")
        screen.waitFor("the reason") { "The end has to be after the start" in screen.text() }
        assertTrue("Monday · 09:00–17:00" in screen.text())
        screen.type("To", "18:30")
        screen.waitFor("the new hours") { "Monday · 09:00–18:30" in screen.text() && "The end has to be after the start" !in screen.text() }
        screen.tap("Save week")
        screen.waitFor("the saved week") { "Saved" in screen.text() }
        assertEquals("1110", backend.availabilityOf("bob").single()["endsMin"]!!.jsonPrimitive.content)
    }
}
