package tt.push.app

import app.push.events.CryptoUtil
import org.junit.Assert.assertTrue
import org.junit.Test

/** A job posted to a taxi channel is worded by RideOfferResultHandler: a refusal keeps the destination, a posted ride clears it. */
class RideOfferResultTest : AppAtStart() {
    @Test
    fun aRefusalKeepsTheDestinationAndARequestedRideClearsIt() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addChannel("Taxi", "alice", "bob")
        backend.setTaxi("Taxi", "fixed", "EUR")
        signInToJobs("alice")
        screen.waitFor("the channel card") { "Taxi" in screen.text() }
        screen.tap("Taxi", first = true)
        screen.type("Destination", "52.37, 4.89")
        // bob has no phone yet, so nobody can be offered the ride.
        screen.tap("Post job")
        screen.waitFor("the refusal") { "Nobody else is in this channel yet" in screen.text() }
        assertTrue(screen.text(), "52.37, 4.89" in screen.text())
        backend.addDevice("bob", CryptoUtil.encodeBase64(CryptoUtil.generateKeyPair().publicKey))
        screen.tap("Post job")
        screen.waitFor("the requested ride") { "Ride requested — every designated driver can accept; first wins." in screen.text() }
        assertTrue(screen.text(), "52.37, 4.89" !in screen.text())
    }
}
