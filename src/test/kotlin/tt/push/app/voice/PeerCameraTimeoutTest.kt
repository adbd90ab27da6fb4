package tt.push.app.voice

import app.dispatch2.AppHub
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn
import tt.push.app.AppAtStart
import tt.push.app.PhoneVideo
import tt.push.app.speakingMicrophone

/** The peer's video in a call (PeerVideoRefresher): bob says his camera is on but sends no frame, and after 1.5 s the call screen is back. */
@Config(shadows = [PhoneVideo::class])
class PeerCameraTimeoutTest : AppAtStart() {
    private lateinit var bob: BackendStandIn.Member

    @Before
    fun signInWithBob() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        backend.addChannel("Ops", listOf("bob", "alice"))
        speakingMicrophone()
        shadowOf(screen.activity.application).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        signIn("alice")
        screen.waitFor("the socket's ready") { AppHub.talkEngine != null }
        bob = backend.member("bob")
        screen.waitFor("bob's phone among alice's contacts") { AppHub.usersById.values.any { it.username == "bob" && it.devices.isNotEmpty() } }
    }

    @After
    fun closeBob() = bob.close()

    @Test
    fun aPeerCameraThatSendsNoFrameIsTurnedOff() {
        bob.call(AppHub.currentUser!!.id)
        screen.waitFor("the ringing call") { "Accept" in screen.text() }
        screen.tap("✆")
        screen.waitFor("the call's clock") { Regex("0:0\\d").containsMatchIn(screen.text()) }
        bob.videoState(true)
        screen.waitFor("bob's video") { "🔒 ENCRYPTED" in screen.text() && "ENCRYPTED — ONLY YOU TWO CAN HEAR THIS" !in screen.text() }
        screen.waitFor("no frame came: the call screen again") { "ENCRYPTED — ONLY YOU TWO CAN HEAR THIS" in screen.text() }
    }
}
