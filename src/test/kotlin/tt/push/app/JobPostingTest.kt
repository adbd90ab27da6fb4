/*
 * Checks from the Ops channel's Members view that its owner alice can turn job posting on and off,
 * and that the member bob is refused. Each screen state is checked against the backend's own flag,
 * read through posting() as bob over HTTP.
 */
package tt.push.app

import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** A channel's job posting, on and off from its Members view (ToggleChannelCoroutine, kind 1). */
class JobPostingTest : AppAtStart() {
    private lateinit var channelId: String

    @Before
    fun addOps() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        channelId = backend.addChannel("Ops", "alice", "bob")
    }

    /**
     * Reads the channel's p2pDispatch flag, signing bob in afresh on each call; a missing field
     * fails with a NullPointerException.
     */
    private fun posting() = HttpMember(backend.baseUrl(), "bob").call("/channels/$channelId")
        .jsonObject["channel"]!!.jsonObject["p2pDispatch"]!!.jsonPrimitive.boolean

    private fun openMembers(username: String) {
        openChannel(username, "Ops")
        screen.tap("Members")
        screen.waitFor("the members view") { "Turn job posting on" in screen.text() }
    }

    @Test
    fun theOwnerTurnsJobPostingOnAndOff() {
        openMembers("alice")
        screen.tap("Turn job posting on")
        screen.waitFor("posting on") { "Job posting is on — anyone in this channel can offer work" in screen.text() && "Turn job posting off" in screen.text() }
        assertEquals(true, posting())
        screen.tap("Turn job posting off")
        screen.waitFor("posting off") { "Job posting is off for this channel" in screen.text() && "Turn job posting on" in screen.text() }
        assertEquals(false, posting())
    }

    @Test
    fun aMemberMayNotChangeIt() {
        openMembers("bob")
        screen.tap("Turn job posting on")
        screen.waitFor("the refusal") { "Only the channel owner can change job posting" in screen.text() }
        // The refusal leaves the flag false, the state the view offered to turn on.
        assertEquals(false, posting())
    }
}
