/*
 * These tests cover the store under Account's "Data eSIMs". Each test seeds accounts, channels,
 * orgs or plans on the backend first, then reads the screen text or AppHub state. openStore waits
 * for "Work" so that later taps land on a loaded store.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The store (PlanScreens' plansScreen and esimShop) under Account's "Data eSIMs". */
class PlansScreenTest : AppAtStart() {
    /** Signs in [username] and opens Data eSIMs, once the store shows. */
    private fun openStore(username: String) {
        signIn(username)
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Data eSIMs")
        screen.waitFor("the store") { "Work" in screen.text() }
    }

    @Test
    fun theFreePlansLimitsShow() {
        backend.addAccount("carol", "pw")
        backend.addChannel("Ops", "carol")
        openStore("carol")
        screen.waitFor("the plan") { "Free plan" in screen.text() }
        // carol's one channel, Ops, reads "1 of 3" on the free plan. Each label and its value sit
        // on separate lines of the screen text.
        assertTrue(screen.text(), "Channels\n1 of 3" in screen.text() && "History kept\n30 days" in screen.text())
        assertTrue(screen.text(), "On the free plan, voice and messages older than 30 days are removed automatically." in screen.text())
    }

    @Test
    fun theWorkPlansArePricedByTheYearOrTheMonth() {
        backend.addAccount("carol", "pw")
        openStore("carol")
        screen.tap("Work")
        // The yearly price works out as 15% off the monthly one: $4 × 0.85 = $3.40 per user a
        // month.
        screen.waitFor("the annual plans") { "\$3.40 per user a month, paid yearly" in screen.text() && "save 15%" in screen.text() }
        screen.tap("Monthly")
        screen.waitFor("the monthly plans") { "\$4 per user, monthly" in screen.text() && "\$9 per user, monthly" in screen.text() }
    }

    @Test
    fun anOrganisationIsMadeOnceItsHandleIsFree() {
        backend.addOrg("Acme", "acme")
        backend.addAccount("carol", "pw")
        openStore("carol")
        screen.tap("Work")
        screen.tap("Create an organisation")
        // A name of symbols only gives no handle: Create stays off.
        screen.type("Organisation name", "!!")
        screen.tap("Create organisation")
        screen.settle(300)
        // AppHub.org still null after the pause shows that no organisation was made from the name
        // "!!".
        assertEquals(null, AppHub.org)
        screen.type("Organisation name", "Acme")
        screen.tap("Create organisation")
        // The org seeded as "acme" already holds the handle that "Acme" gives, so the backend
        // answers 409. After an edit to a free handle, the new org becomes AppHub.org with carol
        // as admin.
        screen.waitFor("the taken handle") { "request failed (409)" in screen.text() }
        screen.type("Handle", "acme-ie")
        screen.tap("Create organisation")
        screen.waitFor("the new org") { AppHub.org?.slug == "acme-ie" && "Go further with an organisation" !in screen.text() }
        assertTrue(AppHub.isAdmin)
    }

    @Test
    fun aDashIsTypedIntoTheHandle() {
        backend.addAccount("carol", "pw")
        openStore("carol")
        screen.tap("Work")
        screen.tap("Create an organisation")
        // Typed a letter at a time, the handle ends in the dash until the next letter comes.
        screen.type("Handle", "acme-")
        // lines() requires "acme-" to be a whole line, so a handle shown as "acme" would not pass.
        assertTrue(screen.text(), "acme-" in screen.text().lines())
    }

    /** carol, in the taxi channel Taxi (so the taxi-driver plan is offered her), opens the store; [running]: her plan runs. */
    private fun openStoreAsDriver(running: Boolean = false) {
        backend.addAccount("carol", "pw")
        // Only a test's own call starts a plan: the billing service is unpaid.
        if (running) backend.startTaxiDriverPlan("carol")
        backend.addChannel("Taxi", "carol")
        // Making Taxi a taxi channel is what gets the taxi-driver plan offered to carol.
        backend.setTaxi("Taxi", "fixed", "EUR")
        openStore("carol")
    }

    @Test
    fun theTaxiDriverPlanIsNotStartedUnpaid() {
        openStoreAsDriver()
        screen.waitFor("the taxi card") { "Start for \$15 a month" in screen.text() }
        screen.tap("Start for \$15 a month")
        // The unpaid start is refused with 402, and no ACTIVE badge appears.
        screen.waitFor("the refusal") { "request failed (402)" in screen.text() }
        assertTrue(screen.text(), "ACTIVE" !in screen.text())
    }

    @Test
    fun aRunningTaxiDriverPlanStops() {
        openStoreAsDriver(running = true)
        screen.waitFor("the running plan") { "ACTIVE" in screen.text() && "Next due" in screen.text() }
        screen.tap("Stop")
        screen.waitFor("the plan stopped") { "Start for \$15 a month" in screen.text() && "ACTIVE" !in screen.text() }
    }

    @Test
    fun anAdminBuysAnEsimAtItsCheckoutPage() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org, orgRole = "admin")
        openStore("alice")
        screen.tap("eSIMs")
        screen.waitFor("the shop") { "eSIM data plans" in screen.text() && "Billed to your organisation." in screen.text() }
        screen.tap("Buy")
        // Buy starts an activity for the checkout page. nextStartedActivity reads that intent's
        // URL, which is the backend base followed by /checkout/esim-world-1.
        assertEquals(backend.baseUrl() + "/checkout/esim-world-1", shadowOf(screen.activity).nextStartedActivity?.dataString)
    }
}
