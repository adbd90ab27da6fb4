/*
 * The test sends two car replies to alice's conversation with Ops, one made only of spaces, then
 * opens Ops as alice and checks that only the real reply arrived.
 */
package tt.push.app

import app.dispatch2.AppHub
import app.push.events.ApiClient
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/** A reply typed on a car's message notification (CarMessageActionService), from the app's start. */
class CarMessageTest : AppAtStart() {

    @Test
    fun aCarReplyReachesTheChannelAndABlankOneIsDropped() {
        backend.addAccount("alice", "secret")
        backend.addAccount("bob", "secret")
        backend.addChannel("Ops", "alice", "bob")
        signIn("alice", "secret")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        // The conversation is addressed as "c:" followed by the channel's id.
        val convo = "c:" + backend.channelId("Ops")
        carAction(convo, "   ")
        carAction(convo, "On my way")
        screen.tap("Channels")
        screen.waitFor("the channel list") { "Ops" in screen.text() }
        screen.tap("Open channel")
        screen.waitFor("the reply in the conversation") { "On my way" in screen.text() }
        // Checked line by line, since spaces also occur inside other text.
        assertFalse("   " in screen.text().lines())
    }
}
