package tt.push.app

import app.dispatch2.AppHub
import app.push.events.CryptoUtil
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs posted to a taxi channel from the app's start: offered to the channel's drivers, then answered by a driver. */
class DispatchOfferTest : AppAtStart() {
    /** alice posts a job to the taxi channel; it goes to bob, the channel's other member. */
    private fun postAsAlice(fare: String = "fixed") {
        openTaxiChannel(fare)
        screen.tap("Post job")
        assertTrue("a job without a destination is not posted", backend.offersOf("bob").isEmpty())
        postRideAndSignOut()
    }

    /** alice posts the ride, and bob, signed in to Jobs, accepts its offer. */
    private fun acceptAsBob() {
        postAsAlice()
        acceptRideAsBob()
    }

    @Test
    fun aJobPostedToTheChannelIsTakenByItsDriver() {
        postAsAlice()
        signInToJobs("bob")
        screen.waitFor("the ride offer") { "alice offers a ride" in screen.text() }
        // The offer list now reaches the app late: the Jobs section's load, opened again, is on its way when bob accepts.
        backend.lateAnswers["/dispatch-offers"] = 1500
        screen.tap("People")
        screen.tap("Jobs")
        screen.tap("Accept")
        screen.waitFor("the accepted job") { "bob · Accepted" in screen.text() }
        // That older answer, read before the accept, doesn't offer the ride again.
        screen.settle(2000)
        assertTrue("alice offers a ride" !in screen.text())
        assertEquals("accepted", backend.offersOf("alice").single()["status"]!!.jsonPrimitive.content)
        assertEquals("alice", backend.routesOf("bob").single()["dispatcher"]!!.jsonObject["username"]!!.jsonPrimitive.content)
    }

    @Test
    fun theDriverMovesTheRideOnAndItsEventsFollow() {
        acceptAsBob()
        screen.waitFor("the accepted job") { "On my way" in screen.text() }
        screen.tap("On my way")
        screen.waitFor("the next step") { "bob · En route" in screen.text() && "I'm there" in screen.text() }
        assertTrue("En route · bob" in screen.text())
        assertEquals("en_route", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun theDriverOpensTheRideInAMapsAppWhichMarksItEnRoute() {
        acceptAsBob()
        screen.waitFor("the accepted job") { "Open in maps" in screen.text() }
        // No maps app on the phone: the ride is still marked en route, and a toast says why nothing opened.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        screen.tap("Open in maps")
        screen.waitFor("the ride en route") { "bob · En route" in screen.text() }
        assertEquals("No maps app is installed to open this", ShadowToast.getTextOfLatestToast())
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        screen.tap("Open in maps")
        screen.waitFor("the maps app's navigation link") {
            generateSequence { shadowOf(screen.activity).nextStartedActivity }.any { it.dataString == "google.navigation:q=52.370000,4.890000" }
        }
        assertEquals("en_route", backend.routesOf("bob").single()["status"]!!.jsonPrimitive.content)
    }

    @Test
    fun theBookerSharesTheRideWithTheCustomerThroughASealedLink() {
        acceptAsBob()
        screen.waitFor("the accepted job") { "On my way" in screen.text() }
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        signInToJobs("alice")
        // Under the dashboard's summary: scrolled down to the ride, then to its form.
        screen.waitFor("the ride") { screen.scrollTo("Share ride with customer"); "Share ride with customer" in screen.text() }
        screen.tap("Share ride with customer")
        screen.scrollTo("Create & share")
        // The driver gets the customer's contact only once there is one: the switch stays off over empty fields.
        screen.toggle("Share customer contact with assigned driver")
        screen.type("Customer name", "Dana")
        screen.type("Customer phone", "+353 1 555 0100")
        screen.toggle("Let the customer use ride-scoped PTT")
        screen.tap("Create & share")
        screen.waitFor("the link") { "#code=" in screen.text() }
        val stored = backend.guestLinks().single()
        assertTrue("customerContact" !in stored && stored["link"]!!.jsonObject["allowPtt"]!!.jsonPrimitive.content == "false")
        screen.toggle("Share customer contact with assigned driver")
        screen.tap("Create & share")
        screen.waitFor("the second link") { backend.guestLinks().size == 2 }
        assertEquals("+353 1 555 0100", backend.guestLinks().last()["customerContact"]!!.jsonObject["phone"]!!.jsonPrimitive.content)
        val url = screen.text().lines().first { "#code=" in it }
        val token = android.net.Uri.decode(url.substringAfter("#code=").substringBefore("&"))
        val key = CryptoUtil.decodeBase64(android.net.Uri.decode(url.substringAfter("&key=")))
        val details = backend.guestLink(token)!!["details"]!!.jsonObject
        val plain = String(CryptoUtil.decryptAesGcm(key, CryptoUtil.decodeBase64(details["iv"]!!.jsonPrimitive.content),
            CryptoUtil.decodeBase64(details["ciphertext"]!!.jsonPrimitive.content)))
        assertTrue("Dana" in plain && "52.37" in plain)
    }

    @Test
    fun aDriverAnswersANegotiatedOfferWithAPriceOrPasses() {
        postAsAlice("negotiated")
        signInToJobs("bob")
        screen.waitFor("the ride offer") { "alice offers a ride" in screen.text() }
        screen.type("Quote (EUR)", "twelve")
        screen.tap("Send price")
        assertEquals("none", backend.offersOf("bob").single()["myFare"]!!.jsonObject["state"]!!.jsonPrimitive.content)
        screen.type("Quote (EUR)", "12,50")
        screen.tap("Send price")
        screen.waitFor("the price sent") { "You asked 12.50 EUR" in screen.text() }
        assertEquals("1250", backend.offersOf("bob").single()["myFare"]!!.jsonObject["quoteCents"]!!.jsonPrimitive.content)
        screen.tap("Pass")
        screen.waitFor("the offer gone") { "alice offers a ride" !in screen.text() }
        assertTrue(backend.routesOf("bob").isEmpty())
    }

    /** The Jobs section's offer panel (OfferPanelLambda): its header counts the offers waiting, and with none left its note shows. */
    @Test
    fun theOfferPanelCountsTheOffersAndSaysWhenNoneWaits() {
        postAsAlice()
        signInToJobs("bob")
        screen.waitFor("the ride offer") { "alice offers a ride" in screen.text() }
        assertTrue("Ride offers\n1\n" in screen.text() && "No new ride offers" !in screen.text())
        screen.tap("Pass")
        screen.waitFor("the panel's note") { "No new ride offers" in screen.text() }
        assertTrue("Ride offers\n0\n" in screen.text())
    }

    /** A taxi channel's conversation: ⋮ → Request a ride (ChannelActionHandler) opens the job form for it; the ride goes to bob. */
    @Test
    fun aRideIsRequestedFromTheTaxiChannelsMenu() {
        taxiChannel()
        openChannel("alice", "Taxi")
        screen.tapMenu("\u22EE")
        screen.tap("Request a ride")
        screen.waitFor("the job form") { "Post a job to Taxi" in screen.text() }
        screen.type("Destination", "52.37, 4.89")
        screen.tap("Post job")
        screen.waitFor("the answer") { "Ride requested" in screen.text() }
        assertEquals(1, backend.offersOf("bob").size)
    }
}
