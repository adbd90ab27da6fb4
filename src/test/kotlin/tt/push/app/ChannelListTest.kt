package tt.push.app

import org.junit.Test

/** The Channels section's list (ChannelList through its restart lambda ListItemContent3): a user in no channel gets its guidance card. */
class ChannelListTest : AppAtStart() {
    @Test
    fun aUserInNoChannelIsToldToJoinOrCreateOne() {
        backend.addAccount("alice", "pw")
        signIn("alice")
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the guidance card") { "No channels" in screen.text() && "Join or create a channel before opening a dispatch watch." in screen.text() }
    }
}
