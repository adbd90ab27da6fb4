package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import app.push.events.CryptoUtil
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/** The app started, signed out, against a fresh backend stand-in; signed out and closed after each test. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppAtStart {
    protected val backend = BackendStandIn().start()
    protected lateinit var screen: Screen

    @Before
    fun startApp() {
        ApiClient.baseUrl = backend.baseUrl()
        // No street-map tiles here: each fails at once (404), not after a network's timeout in mid-test.
        System.setProperty("tiles.url", backend.baseUrl() + "no-tiles/")
        screen = Screen()
        screen.settle()
    }

    @After
    fun stop() {
        AppHub.signOut()
        screen.settle(1000)
        // The app is closed, as a phone closes it: the activity goes and its listeners with it.
        screen.controller.pause().stop().destroy()
        // AppHub outlives the test here, where a phone would start the next app afresh: the sign-in form's
        // error line (e.g. a test's last, refused sign-in: "request failed (401)") would greet the next test.
        AppHub.formError.value = null
        // So would the status line of a refused action (e.g. "That trade is no longer open").
        AppHub.status.value = null
        backend.shutdown()
        // Last: Robolectric empties the main looper between tests, and a state change's dispatch of Compose's
        // UI dispatcher dropped there leaves the next test's screen frozen (typing and sign-in never shown).
        screen.settle()
    }

    /** Signs in as [username] through the sign-in form. */
    protected fun signIn(username: String, password: String = "pw") {
        screen.type("Username", username)
        screen.type("Password", password)
        screen.tap("Sign in")
    }

    /** Signs alice of Acme in and opens the fleet map, with bob's phone placed on it. */
    protected fun openFleetMap() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addDevice("bob", "")
        backend.addFix("bob", 53.35, -6.26)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Fleet" in screen.text() }
        screen.tap("Fleet")
        screen.waitFor("the fleet map") { "Map layers" in screen.text() && "No units reporting" !in screen.text() }
        screen.settle(500)
    }

    /** alice, an admin of Acme, signs in, opens Account's Accounts (her organization workspace) and its [row]. */
    protected fun openAccountsAsAdmin(row: String) {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "secret", orgId = org, orgRole = "admin")
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        screen.tap("Accounts")
        screen.tap(row)
    }

    /** alice, bob ("Bob Stone") and carol ("Carol King") of Acme. */
    protected fun aliceBobAndCarol() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", displayName = "Bob Stone", orgId = org)
        backend.addAccount("carol", "pw", displayName = "Carol King", orgId = org)
    }

    /** alice signs in and opens People, once it lists [shown]. */
    protected fun openPeople(vararg shown: String) {
        signIn("alice")
        screen.waitFor("the signed-in screen") { AppHub.isLoggedIn() }
        screen.tap("People")
        screen.waitFor("the contacts") { shown.all { it in screen.text() } }
    }

    /** alice and carol ("Carol King") of Acme, dave ("Dave Moss") of no org in alice's channel Ops; alice opens People. */
    protected fun openPeopleWithAnOutsider() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("carol", "pw", displayName = "Carol King", orgId = org)
        backend.addAccount("dave", "pw", displayName = "Dave Moss")
        backend.addChannel("Ops", "alice", "dave")
        openPeople("Carol King", "Dave Moss")
    }

    /** alice of Acme, which has the airport Miami Intl (KMIA), signs in and opens Weather. */
    protected fun openWeather() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addFacility(org, "airport", "Miami Intl", "KMIA", 25.79, -80.29)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Weather" in screen.text() }
        screen.tap("Weather")
    }

    /** alice of [org] signs in and opens the traffic map. */
    protected fun openTraffic(org: String) {
        backend.addAccount("alice", "pw", orgId = org)
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Traffic" in screen.text() }
        screen.tap("Traffic")
    }

    /** Acme's taxi channel "City Cabs" of alice and bob. */
    protected fun cityCabs() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addChannel("City Cabs", "alice", "bob")
        backend.setTaxi("City Cabs")
    }

    /** alice of Acme, with the number +15550100001, signs in and opens the phone's [tab]; Acme's id. */
    protected fun openPhone(tab: String): String {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addNumber("alice", "+15550100001")
        signIn("alice")
        screen.waitFor("the signed-in screen") { "Phone" in screen.text() }
        screen.tap("Phone")
        screen.tap(tab)
        return org
    }

    /** Signs in as [username] and opens the Jobs section. */
    protected fun signInToJobs(username: String) {
        signIn(username)
        screen.waitFor("the signed-in screens") { "Jobs" in screen.text() }
        screen.tap("Jobs")
    }

    /** Acme's taxi channel "Taxi" of alice and bob ([fare] in EUR; bob's phone enrolled unless [bobsPhone] is false). */
    protected fun taxiChannel(fare: String = "fixed", bobsPhone: Boolean = true) {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        if (bobsPhone) backend.addDevice("bob", CryptoUtil.encodeBase64(CryptoUtil.generateKeyPair().publicKey))
        backend.addChannel("Taxi", "alice", "bob")
        backend.setTaxi("Taxi", fare, "EUR")
    }

    /** [username] signs in and opens the conversation of [channel], the Channels section's only one. */
    protected fun openChannel(username: String, channel: String) {
        signIn(username)
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { channel in screen.text() }
        screen.tap("Open channel")
        screen.waitFor("the conversation") { "Members" in screen.text() }
    }

    /** [taxiChannel], opened by alice from Jobs. */
    protected fun openTaxiChannel(fare: String = "fixed", bobsPhone: Boolean = true) {
        taxiChannel(fare, bobsPhone)
        signInToJobs("alice")
        screen.waitFor("the channel card") { "Taxi" in screen.text() }
        // The card, not the talk pad under the sections, which shows the channel too.
        screen.tap("Taxi", first = true)
        screen.waitFor("the job form") { "Post job" in screen.text() }
    }

    /** On the taxi channel alice opened, she posts a ride to 52.37, 4.89 and signs out. */
    protected fun postRideAndSignOut() {
        screen.type("Destination", "52.37, 4.89")
        screen.tap("Post job")
        // Listed under the Jobs section's "Jobs I posted" (DashboardSections, kinds 2 and 3).
        screen.waitFor("the answer") { "Ride requested" in screen.text() }
        // The list goes on under the dashboard's summary and form: scrolled down to it.
        screen.waitFor("the posted job") { screen.scrollTo("Ride · Offered"); "Jobs I posted\n1" in screen.text() && "Ride · Offered" in screen.text() }
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
    }

    /** bob took alice's ride: she signs in again and opens Taxi rides. */
    protected fun openTaxiRidesAsAlice() {
        AppHub.signOut()
        screen.waitFor("the sign-in screen") { "Sign in" in screen.text() }
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Taxi rides" in screen.text() }
        screen.tap("Taxi rides")
    }

    /** bob signs in to Jobs and accepts alice's posted ride. */
    protected fun acceptRideAsBob() {
        signInToJobs("bob")
        screen.waitFor("the ride offer") { "alice offers a ride" in screen.text() }
        screen.tap("Accept")
    }
}
