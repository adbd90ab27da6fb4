package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn

/** An admin buying data eSIMs on the organisation's wallet, from the app's start. */
class EsimTest : AppAtStart() {

    /** Signs in an org admin (with [walletCents] on the org's wallet) and opens Data eSIMs; returns the org. */
    private fun openCatalogue(walletCents: Long? = null): String {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org, orgRole = "admin")
        walletCents?.let { backend.setWallet(org, it) }
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Data eSIMs")
        screen.waitFor("the catalogue") { "Europe 5 GB" in screen.text() }
        return org
    }

    @Test
    fun anUnpaidTopUpAddsNothingAndAPaidWalletBuysTheEsim() {
        val org = openCatalogue()
        screen.tap("Europe 5 GB")
        // The empty wallet blocks the order.
        screen.waitFor("the shortfall") { "Add 15.00 or more to the wallet on the web console before buying." in screen.text() }
        screen.tap("Purchase 1 · 15.00")
        screen.tap("Top up the wallet")
        screen.waitFor("the checkout") { backend.checkouts.size == 1 }
        assertEquals("unpaid", backend.checkouts[0].status)
        assertTrue("Add 15.00 or more" in screen.text())

        backend.setWallet(org, 2000)
        screen.tap("Back")
        screen.tap("Data eSIMs")
        screen.waitFor("the catalogue") { "Europe 5 GB" in screen.text() }
        screen.tap("Europe 5 GB")
        screen.waitFor("the balance") { "20.00" in screen.text() }
        screen.tap("Purchase 1 · 15.00")
        screen.waitFor("the order") { "Ordered" in screen.text() }
    }

    @Test
    fun aTopUpWithNoBrowserOnThePhoneSaysSoThenOpensTheCheckout() {
        openCatalogue()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        screen.tap("Top up the wallet")
        screen.waitFor("the refusal") { "No browser is available on this device" in screen.text() }
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        screen.tap("Top up the wallet")
        screen.waitFor("the checkout page") { shadowOf(screen.activity).peekNextStartedActivity()?.dataString == backend.baseUrl() + "/checkout/" + backend.checkouts.last().id }
    }

    /** Picking a plan (ProductValueAction keeps its id) prices the order by that plan. */
    @Test
    fun thePickedPlanPricesTheOrder() {
        openCatalogue()
        screen.tap("World 1 GB")
        screen.waitFor("the World plan's order") { "Purchase 1 · 9.00" in screen.text() }
        screen.tap("Europe 5 GB")
        screen.waitFor("the Europe plan's order") { "Purchase 1 · 15.00" in screen.text() && "Purchase 1 · 9.00" !in screen.text() }
    }

    /** The country search over the plans' ISO country codes (CountryUtils): a code, or the start, a word or a part of a name. */
    @Test
    fun theSearchShowsThePlansCoveringACountry() {
        openCatalogue()
        screen.type("Search countries", "japan")
        screen.waitFor("the plan covering Japan") { "World 1 GB" in screen.text() && "Europe 5 GB" !in screen.text() }
        screen.type("Search countries", "Atlantis")
        screen.waitFor("no plan") { "No plans cover \u201cAtlantis\u201d" in screen.text() && "World 1 GB" !in screen.text() }
        screen.tap("Clear search")
        screen.waitFor("every plan again") { "Europe 5 GB" in screen.text() && "World 1 GB" in screen.text() }
        // DE is Germany: its name's start finds the plan covering it.
        screen.type("Search countries", "germ")
        screen.waitFor("the plan covering Germany") { "Europe 5 GB" in screen.text() && "World 1 GB" !in screen.text() }
        // A word of a name (United States) and a bare code (jp) find the other plan.
        screen.type("Search countries", "states")
        screen.waitFor("the plan covering the United States") { "World 1 GB" in screen.text() && "Europe 5 GB" !in screen.text() }
        screen.type("Search countries", "Jp")
        screen.waitFor("the plan covering Japan") { "World 1 GB" in screen.text() && "Europe 5 GB" !in screen.text() }
        // Spaces alone are no search: every plan shows.
        screen.type("Search countries", "   ")
        screen.waitFor("every plan") { "Europe 5 GB" in screen.text() && "World 1 GB" in screen.text() }
    }

    @Test
    fun theQuantityStepsBuyTwoEsims() {
        openCatalogue(walletCents = 5000)
        screen.tap("Europe 5 GB")
        screen.waitFor("the balance") { "50.00" in screen.text() }
        // Below one the minus step is off: the order stays at one.
        screen.tap("−")
        assertTrue("Purchase 1 · 15.00" in screen.text())
        screen.tap("+")
        screen.tap("+")
        screen.tap("−")
        screen.tap("Purchase 2 · 30.00")
        screen.waitFor("the order") { "Ordered" in screen.text() && "20.00" in screen.text() }
    }
}
