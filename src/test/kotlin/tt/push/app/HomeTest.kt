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

/** The signed-in screens' jobs from the app's start: the sections, my channels, creating and joining a channel. */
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
    }

    private fun signIn() {
        screen.type("Username", "alice")
        screen.type("Password", "pw")
        screen.tap("Sign in")
        screen.waitFor("the signed-in screens") { "Channels" in screen.text() }
    }

    @After
    fun stop() {
        AppHub.signOut()
        screen.settle(1000)
        backend.shutdown()
    }

    @Test
    fun theHomeListJoinsATaxiChannelFromTheDirectoryAndRequestsARideThere() {
        backend.addChannel("City Cabs", "bob")
        backend.setTaxi("City Cabs")
        signIn()
        screen.waitFor("the directory's taxi channel") { "City Cabs" in screen.text() }
        // No taxi channel of mine yet: the request has nowhere to go.
        assertTrue("You have joined no taxi channel yet." in screen.text())
        screen.tap("Request a ride")
        assertTrue(AppHub.activeThread.value == null)
        screen.tap("Join")
        screen.waitFor("the joined channel among mine") { "Joined City Cabs. You can request a ride now." in screen.text() && "MY TAXI CHANNELS\n1" in screen.text() }
        screen.tap("Request a ride")
        screen.waitFor("its conversation") { AppHub.activeThread.value?.key == "c:" + backend.channelId("City Cabs") }
    }

    @Test
    fun theChannelsSectionListsMyChannelsAndOpensOne() {
        backend.addChannel("Night shift", "bob", "alice")
        signIn()
        screen.tap("Channels")
        screen.waitFor("my channel") { "Night shift" in screen.text() }
        screen.tap("Open")
        screen.waitFor("its conversation") { AppHub.activeThread.value?.key == "c:" + backend.channelId("Night shift") }
    }

    @Test
    fun aNewChannelNeedsANameOfThreeLetters() {
        signIn()
        screen.tap("Channels")
        screen.tap("New channel")
        screen.type("Channel name", "ab")
        screen.tap("Create")
        screen.settle(500)
        assertTrue("New channel" in screen.text())
        assertTrue(AppHub.channelsById.values.none { it.name == "ab" })
        screen.type("Channel name", "Ops room")
        screen.tap("Create")
        screen.waitFor("the new channel in my list") { "Ops room" in screen.text() && "Channel name" !in screen.text() }
    }

    @Test
    fun joiningByNameRefusesAnUnknownName() {
        backend.addChannel("Harbour", "bob")
        signIn()
        screen.tap("Channels")
        screen.tap("Join channel")
        screen.type("Search channels", "Nowhere")
        screen.tap("Join")
        screen.waitFor("the refusal") { "(404)" in screen.text() }
        screen.type("Search channels", "Harbour")
        screen.tap("Join")
        screen.waitFor("the joined channel in my list") { "Harbour" in screen.text() && "Search channels" !in screen.text() }
    }
}
