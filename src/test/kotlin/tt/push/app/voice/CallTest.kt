package tt.push.app.voice

import app.dispatch2.AppHub
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import stubs.backend.BackendStandIn
import tt.push.app.AppAtStart
import tt.push.app.PhoneVideo
import tt.push.app.phoneVideo
import tt.push.app.speakingMicrophone

/** One-to-one calls from the app's start: answering bob's call (his camera on but sending no frame), sending video in it, calling bob from the direct conversation, through the backend stand-in. */
@Config(shadows = [PhoneVideo::class])
class CallTest : AppAtStart() {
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
    fun bobsCallRingsIsAnsweredHeardBothWaysAndHungUp() {
        val played = AtomicInteger()
        val listener = ShadowAudioTrack.OnAudioDataWrittenListener { _, data, _ -> played.addAndGet(data.size) }
        ShadowAudioTrack.addAudioDataListener(listener)
        try {
            bob.call(AppHub.currentUser!!.id)
            screen.waitFor("the ringing call") { "Accept" in screen.text() }
            screen.tap("✆")
            screen.waitFor("bob's voice on the speaker") { played.get() > 640 * 10 }
            // Alice's microphone reaches bob as sealed call frames (kind 3).
            screen.waitFor("alice's voice at bob's") { bob.frames.count { it[0] == 3.toByte() } >= 10 }
            screen.waitFor("the call's clock") { Regex("0:0\\d").containsMatchIn(screen.text()) }
            // This phone has no H.264 encoder: no Video toggle, the hint instead.
            assertTrue(screen.text().contains("This phone cannot send video. You can still see theirs."))
            // bob says his camera is on but sends no frame: his video shows, and after 1.5 s the call screen is back (PeerVideoRefresher).
            bob.videoState(true)
            screen.waitFor("bob's video") { "🔒 ENCRYPTED" in screen.text() && "ENCRYPTED — ONLY YOU TWO CAN HEAR THIS" !in screen.text() }
            screen.waitFor("no frame came: the call screen again") { "ENCRYPTED — ONLY YOU TWO CAN HEAR THIS" in screen.text() }
            // Alice shows busy to the others while the call is connected, and online again after it.
            screen.waitFor("alice busy") { backend.presenceOf("alice") == "busy" }
            bob.hangUp()
            screen.waitFor("the end screen") { "Call ended" in screen.text() }
            screen.waitFor("alice available") { backend.presenceOf("alice") == "available" }
            screen.tap("Close")
            assertTrue(screen.text().contains("People"))
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener)
        }
    }

    @Test
    fun videoFromTheFrontCameraIsSealedToBobUntilTurnedOff() {
        phoneVideo()
        bob.call(AppHub.currentUser!!.id)
        screen.waitFor("the ringing call") { "Accept" in screen.text() }
        screen.tap("✆")
        screen.waitFor("the Video toggle") { "Video" in screen.text() }
        // Bob's video view stands under the connected call (DualModeInvoker's kind 1), alice's preview (kind 0) over it while her camera is on.
        assertEquals(1, videoViews())
        shadowOf(screen.activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        screen.tap("Video")
        screen.waitFor("alice's preview") { videoViews() == 2 }
        // The camera's frames come out of the H.264 encoder and reach bob sealed with the call's key, a key frame first.
        screen.waitFor("alice's video at bob's") { bob.video.size >= 5 }
        assertTrue(String(bob.video.first()).endsWith("front camera 640x480 frame 1") && bob.video.first()[4] == 0x65.toByte())
        val state = { bob.events.last { it["t"].toString() == "\"call/video-state\"" }["on"].toString() }
        assertEquals("true", state())
        screen.tap("Video")
        screen.waitFor("alice's video off at bob's") { state() == "false" }
        assertEquals(1, videoViews())
        screen.settle(300)
        val sent = bob.video.size
        screen.settle(500)
        assertEquals(sent, bob.video.size)
        bob.hangUp()
    }

    private fun videoViews(v: android.view.View = screen.activity.window.decorView): Int = (if (v is android.view.TextureView) 1 else 0) +
        ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).sumOf { videoViews(g.getChildAt(it)) } } ?: 0)

    @Test
    fun callingBobFromTheConversationRingsAndHisDeclineEndsIt() {
        screen.tap("People")
        screen.tap("bob")
        screen.tap("Call")
        screen.waitFor("the ringing at bob's") { "call/incoming" in bob.eventTypes() }
        assertTrue(screen.text().contains("Calling…"))
        bob.decline()
        screen.waitFor("the end screen") { "Call ended" in screen.text() }
        screen.tap("Close")
    }
}
