package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test

/** The taxi screen from the app's start: my channels' booking sites, and a ride asked for in a picked channel. */
class TaxiTest : AppAtStart() {
    @Test
    fun theTaxiScreenShowsMyChannelsBookingSiteAndAsksForARideInThePickedChannel() {
        cityCabs()
        backend.setTaxiSite("City Cabs", "city-cabs", "Dublin")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Taxi rides" in screen.text() }
        screen.tap("Taxi rides")
        screen.waitFor("my channel") { "CHANNELS I RUN" in screen.text() }
        screen.tap("City Cabs")
        screen.waitFor("its booking site") { "city-cabs" in screen.text() && "Dublin" in screen.text() }
        screen.key(4, true); screen.key(4, false)
        // The picker closes on Cancel without picking; then the picked channel's ride request opens its conversation.
        screen.tap("Find a taxi")
        screen.tap("Cancel")
        assertTrue("Find a taxi" in screen.text() && "Request a ride" !in screen.text())
        screen.tap("Find a taxi")
        // The picker's row (the dialog's), not the channel's card behind it.
        screen.tap("City Cabs")
        screen.tap("Request a ride")
        screen.waitFor("its conversation") { AppHub.activeThread.value?.key == "c:" + backend.channelId("City Cabs") }
    }

    @Test
    fun theOwnerTurnsTheBookingSiteOffAndSetsItsHoursButNotAnEndBeforeTheStart() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addChannel("City Cabs", "alice")
        backend.setTaxi("City Cabs")
        backend.setTaxiSite("City Cabs", "city-cabs", "Dublin")
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Taxi rides" in screen.text() }
        screen.tap("Taxi rides")
        screen.waitFor("my channel") { "Booking site settings" in screen.text() }
        screen.tap("Booking site settings")
        screen.waitFor("its settings") { backend.baseUrl() + "/book/city-cabs" in screen.text() }
        screen.type("End time", "07:00")
        screen.tap("Save")
        // The server refuses hours that end before they start.
        screen.waitFor("the refusal") { "request failed (400)" in screen.text() }
        screen.type("End time", "18:30")
        screen.tap("Sat")
        screen.tap("Booking site on")
        screen.tap("Save")
        screen.waitFor("the saved settings") { "Website settings saved" in screen.text() }
        val site = backend.taxiSites.getValue(backend.channelId("City Cabs")!!).toString()
        assertTrue(site, "\"enabled\":false" in site && "\"endTime\":1110" in site && "\"days\":63" in site)
    }
}
