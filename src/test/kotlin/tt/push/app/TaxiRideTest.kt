package tt.push.app

import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A ride posted to a taxi channel from Jobs: worded by RideOfferResultHandler, finished by the driver (StatusUpdateAction, kinds 0 to 2), cancelled by the booker (RouteActionLambda, kind 2). */
class TaxiRideTest : AppAtStart() {
    /** A refusal keeps the destination and a requested ride clears it; the driver then arrives, starts and completes the job. */
    @Test
    fun aRefusedPostKeepsTheDestinationThenTheDriverArrivesStartsAndCompletesTheRide() {
        // bob has no phone yet, so nobody can be offered the ride.
        openTaxiChannel(bobsPhone = false)
        screen.type("Destination", "52.37, 4.89")
        screen.tap("Post job")
        screen.waitFor("the refusal") { "Nobody else is in this channel yet" in screen.text() }
        assertTrue(screen.text(), "52.37, 4.89" in screen.text())
        backend.addDevice("bob", CryptoUtil.encodeBase64(CryptoUtil.generateKeyPair().publicKey))
        screen.tap("Post job")
        screen.waitFor("the requested ride") { "Ride requested — every designated driver can accept; first wins." in screen.text() }
        assertTrue(screen.text(), "52.37, 4.89" !in screen.text())
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        acceptRideAsBob()
        screen.waitFor("the accepted job") { "On my way" in screen.text() }
        screen.tap("On my way")
        screen.waitFor("en route") { "I'm there" in screen.text() }
        // A step that fails (the phone offline) says so and leaves the job as it was.
        backend.offline = true
        screen.tap("I'm there")
        screen.waitFor("the refusal") { "Couldn't update the route" in screen.text() }
        backend.offline = false
        assertEquals("en_route", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
        // The status line pushed the job down, under the dashboard's summary.
        screen.scrollTo("I'm there")
        screen.tap("I'm there")
        screen.waitFor("arrived") { "Start work" in screen.text() }
        assertEquals("arrived", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
        screen.tap("Start work")
        screen.waitFor("in progress") { "Complete" in screen.text() }
        screen.tap("Complete")
        screen.waitFor("the completed job") { "bob · Completed" in screen.text() }
        assertEquals("completed", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
    }

    /** The booker cancels an active ride from the Taxi rides screen: the first tap only asks to confirm. */
    @Test
    fun theBookerCancelsAnActiveRideInTwoTaps() {
        openTaxiChannel()
        postRideAndSignOut()
        acceptRideAsBob()
        screen.waitFor("the accepted job") { "On my way" in screen.text() }
        openTaxiRidesAsAlice()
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
