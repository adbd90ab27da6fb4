package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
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

    /** Signs in as [username] and opens the Jobs section. */
    protected fun signInToJobs(username: String) {
        signIn(username)
        screen.waitFor("the signed-in screens") { "Jobs" in screen.text() }
        screen.tap("Jobs")
    }
}
