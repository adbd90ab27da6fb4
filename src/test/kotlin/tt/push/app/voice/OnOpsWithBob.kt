package tt.push.app.voice

import app.dispatch2.AppHub
import org.junit.After
import org.junit.Before
import stubs.backend.BackendStandIn
import tt.push.app.AppAtStart
import tt.push.app.sealedChannelKeys
import tt.push.app.speakingMicrophone

/** Alice signed in with a speaking microphone; bob's device connected to their sealed channel Ops. */
abstract class OnOpsWithBob : AppAtStart() {
    protected lateinit var bob: BackendStandIn.Member
    protected lateinit var channelId: String

    @Before
    fun signInWithBobOnOps() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        channelId = backend.addChannel("Ops", listOf("bob", "alice"), sealedChannelKeys(listOf("alice")))
        speakingMicrophone()
        signIn("alice")
        screen.waitFor("the socket's ready") { AppHub.talkEngine != null && AppHub.channelsById.isNotEmpty() }
        bob = backend.member("bob")
        screen.waitFor("bob's ready") { "ready" in bob.eventTypes() }
        bob.connect(channelId)
        screen.waitFor("bob on the channel") { "channel/state" in bob.eventTypes() }
    }

    @After
    fun closeBob() = bob.close()
}
