/*
 * Signs a driver into the Jobs section and checks their fleets: a taxi channel they belong to is
 * listed and opens its conversation, while a member of no taxi channel sees an explanation and a
 * count of zero.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Jobs section's dispatch list from the app's start: a driver's fleets (DashboardSections). */
class FleetsTest : AppAtStart() {
    @Test
    fun aDriverSeesTheTaxiFleetsAndOpensOne() {
        cityCabs()
        signInToJobs("bob")
        screen.waitFor("the fleet") { "Your fleets" in screen.text() && "City Cabs" in screen.text() }
        screen.tap("0 connected")
        // The thread key is "c:" plus the channel's id, so this passes only once the tapped row
        // has opened that very channel.
        screen.waitFor("its conversation") { AppHub.activeThread.value?.key == "c:" + backend.channelId("City Cabs") }
    }

    @Test
    fun aMemberOfNoTaxiChannelIsToldWhereOffersComeFrom() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("bob", "pw", orgId = org)
        signInToJobs("bob")
        screen.waitFor("the empty fleets") { "You are not in a taxi fleet yet" in screen.text() }
        assertTrue("Your fleets\n0" in screen.text())
    }
}
