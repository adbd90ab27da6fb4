package tt.push.app

import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test

/** The driver finishes a taxi job: I'm there, Start work and Complete go through StatusUpdateAction (kinds 0 to 2). */
class RouteFinishTest : AppAtStart() {
    @Test
    fun theDriverArrivesStartsAndCompletesTheJob() {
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
        screen.tap("On my way")
        screen.waitFor("en route") { "I'm there" in screen.text() }
        // A step that fails (the phone offline) says so and leaves the job as it was.
        backend.offline = true
        screen.tap("I'm there")
        screen.waitFor("the refusal") { "Couldn't update the route" in screen.text() }
        backend.offline = false
        assertEquals("en_route", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
        screen.tap("I'm there")
        screen.waitFor("arrived") { "Start work" in screen.text() }
        assertEquals("arrived", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
        screen.tap("Start work")
        screen.waitFor("in progress") { "Complete" in screen.text() }
        screen.tap("Complete")
        screen.waitFor("the completed job") { "bob · Completed" in screen.text() }
        assertEquals("completed", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
    }
}
