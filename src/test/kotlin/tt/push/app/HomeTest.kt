/*
 * Exercises the signed-in screens of an organization member. Joining a taxi channel from the
 * directory gives ride requests somewhere to go, one of the member's channels is opened, and
 * channel names are checked on creating and on joining. The @Before hook adds alice and bob to one
 * organization. Each test then adds its channels and signs in through the local signIn, which
 * waits until the Channels section shows.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The signed-in screens' jobs from the app's start: the sections, my channels, creating and joining a channel. */
class HomeTest : AppAtStart() {
    @Before
    fun addAccounts() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
    }

    private fun signIn() {
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Channels" in screen.text() }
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
        // With no taxi channel joined, the tap opens no conversation, so the active thread stays
        // null.
        assertTrue(AppHub.activeThread.value == null)
        screen.tap("Join")
        // Waits for both the confirmation and a MY TAXI CHANNELS count of 1, so the second request
        // runs against the joined channel.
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
        // A refused name gives no screen change to wait for, so the test settles for a fixed 500
        // ms before checking that the dialog is still open and that no channel named ab exists.
        screen.settle(500)
        assertTrue("New channel" in screen.text())
        assertTrue(AppHub.channelsById.values.none { it.name == "ab" })
        // Spaces around the two letters don't count: the name sent is trimmed.
        screen.type("Channel name", "  ab  ")
        screen.tap("Create")
        screen.settle(500)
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
        // An unknown name is refused with the backend's 404 shown on screen, and the search field
        // stays available to be retyped.
        screen.waitFor("the refusal") { "(404)" in screen.text() }
        screen.type("Search channels", "Harbour")
        screen.tap("Join")
        screen.waitFor("the joined channel in my list") { "Harbour" in screen.text() && "Search channels" !in screen.text() }
    }
}
