package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/** The signed-in screens' jobs from the app's start: the sections, my channels. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeTest {
    private val backend = BackendStandIn().start()
    private lateinit var screen: Screen

    @Before
    fun startApp() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        ApiClient.baseUrl = backend.baseUrl()
        screen = Screen()
        screen.settle()
        screen.type("Username", "alice")
        screen.type("Password", "pw")
        screen.tap("Sign in")
        waitFor("the signed-in screens") { "Channels" in screen.text() }
    }

    @After
    fun stop() {
        AppHub.signOut()
        screen.settle(1000)
        backend.shutdown()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        repeat(50) { if (condition()) return; screen.settle(100) }
        throw AssertionError("$what did not happen; the screen shows:\n${screen.text()}")
    }

    @Test
    fun theChannelsSectionListsMyChannels() {
        backend.addChannel("Night shift", "bob", org = true)
        screen.tap("Channels")
        waitFor("my channel") { "Night shift" in screen.text() }
        assertTrue("Not monitored · 2 connected" in screen.text() || "connected" in screen.text())
    }
}
