package tt.push.app

import org.junit.Test

/** A message sent while the app's socket was down comes in once it is back (TaskCoroutine's syncBackfill, run on the socket's ready). */
class BackfillTest : AppAtStart() {
    @Test
    fun aMessageMissedWhileTheSocketWasDownShowsOnceItIsBack() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        backend.addChannel("Ops", "alice", org = true)
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { "Ops" in screen.text() }
        screen.tap("Open channel")
        screen.waitFor("the conversation") { "Members" in screen.text() }
        backend.dropSockets()
        backend.postAs("bob", "Ops", "Sent while you were away")
        screen.waitFor("the missed message") { "Sent while you were away" in screen.text() }
    }
}
