/*
 * Follows a ride request across two accounts. alice posts a job to a negotiated taxi channel and
 * sees it finding a driver. bob signs in to Jobs and sends a quote. alice then sees the request as
 * priced. The helpers sign out through AppHub or open Taxi rides, each waiting for its screen
 * before it returns.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Test

/** A rider's open ride request on the taxi screen: finding a driver, until a driver sends a price. */
class TaxiRequestStatusTest : AppAtStart() {
    @Test
    fun theRequestWaitsForADriverUntilOneSendsAPrice() {
        openTaxiChannel("negotiated")
        screen.tap("Post job")
        screen.type("Destination", "52.37, 4.89")
        screen.tap("Post job")
        screen.waitFor("the posted job") { "Ride requested" in screen.text() }
        // Key code 4 is Android's Back, pressed then released, which leaves the conversation for
        // the home list.
        screen.key(4, true); screen.key(4, false)
        openTaxiRides()
        screen.waitFor("the open request") { "Finding a driver" in screen.text() && "Your taxi channel has been alerted" in screen.text() }
        signOut()
        signInToJobs("bob")
        screen.waitFor("the ride offer") { "alice offers a ride" in screen.text() }
        // A price that is no amount is not sent, so the request still waits.
        screen.type("Quote (EUR)", "twelve")
        screen.tap("Send price")
        screen.type("Quote (EUR)", "12")
        screen.tap("Send price")
        // The amount of 12 is shown with two decimals.
        screen.waitFor("the price sent") { "You asked 12.00 EUR" in screen.text() }
        signOut()
        signIn("alice")
        openTaxiRides()
        screen.waitFor("the priced request") { "A driver sent a price · open Jobs to answer" in screen.text() }
        // The request still counts as finding a driver, but the price line replaces the alert
        // note.
        assertTrue("Finding a driver" in screen.text() && "Your taxi channel has been alerted" !in screen.text())
    }

    private fun signOut() {
        AppHub.signOut()
        // Waiting here makes the next sign-in start from the sign-in screen.
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
    }

    private fun openTaxiRides() {
        screen.waitFor("the home list") { "Taxi rides" in screen.text() }
        screen.tap("Taxi rides")
    }
}
