package tt.push.app

import org.junit.Assert.assertFalse
import org.junit.Test

/** A channel conversation's ⋮ → Mark as read: the conversation is read, and the reader's other phone hears so. */
class MarkAsReadTest : AppAtStart() {
    @Test
    fun markAsReadFromTheMenuReachesMyOtherPhone() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        val ops = backend.addChannel("Ops", "alice", org = true)
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        val otherPhone = backend.member("alice")
        screen.waitFor("the other phone's ready") { "ready" in otherPhone.eventTypes() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { "Ops" in screen.text() }
        screen.tap("Open channel")
        screen.waitFor("the conversation") { "Members" in screen.text() }
        assertFalse("read/state" in otherPhone.eventTypes())
        screen.tapMenu("\u22EE")
        // A channel has no device keys to verify: its menu offers only what it can do.
        assertFalse("Verify encryption" in screen.text())
        screen.tap("Mark as read")
        screen.waitFor("the read on the other phone") { otherPhone.events.any { "read/state" in it.toString() && ops in it.toString() } }
        otherPhone.close()
    }
}
