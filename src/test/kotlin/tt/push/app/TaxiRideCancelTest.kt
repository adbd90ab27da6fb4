package tt.push.app

import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test

/** The booker cancels an active ride from the Taxi rides screen (RouteActionLambda, kind 2): the first tap only asks to confirm. */
class TaxiRideCancelTest : AppAtStart() {
    @Test
    fun theBookerCancelsAnActiveRideInTwoTaps() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addDevice("bob", CryptoUtil.encodeBase64(CryptoUtil.generateKeyPair().publicKey))
        backend.addChannel("Taxi", "alice", "bob")
        backend.setTaxi("Taxi", "fixed", "EUR")
        signInToJobs("alice")
        screen.waitFor("the channel card") { "Taxi" in screen.text() }
        screen.tap("Taxi", first = true)
        screen.type("Destination", "52.37, 4.89")
        screen.tap("Post job")
        screen.waitFor("the posted job") { "Ride requested" in screen.text() }
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        signInToJobs("bob")
        screen.waitFor("the ride offer") { "alice offers a ride" in screen.text() }
        screen.tap("Accept")
        screen.waitFor("the accepted job") { "On my way" in screen.text() }
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Taxi rides" in screen.text() }
        screen.tap("Taxi rides")
        screen.waitFor("the active ride") { "ACTIVE RIDES\n1\n52.37, 4.89\nDriver assigned\nCancel ride" in screen.text() }
        // The first tap only asks to confirm: nothing is sent.
        screen.tap("Cancel ride")
        screen.waitFor("the confirmation") { "Confirm cancel" in screen.text() }
        screen.settle(500)
        assertEquals("accepted", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
        screen.tap("Confirm cancel")
        screen.waitFor("the ride gone from the active rides") { "ACTIVE RIDES" !in screen.text() }
        assertEquals("cancelled", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
        screen.scrollTo("Cancelled")
        check("PAST RIDES\n1\n52.37, 4.89\nCancelled" in screen.text()) { screen.text() }
    }
}
