package tt.push.app

import org.junit.Test

/** The talk pad's channel: the one picked last while it is listed, else one this phone is connected to. */
class TalkPadChannelTest : AppAtStart() {
    @Test
    fun leavingThePickedChannelMovesThePadToAConnectedOne() {
        backend.addAccount("alice", "pw")
        backend.addAccount("bob", "pw")
        for (name in listOf("Alpha", "Bravo", "Charlie")) backend.addChannel(name, listOf("bob", "alice"), sealedChannelKeys(listOf("alice")))
        signIn("alice")
        screen.waitFor("the signed-in screens") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channels") { "Charlie" in screen.text() }
        // Opening Charlie (the last row) connects this phone to its talk group.
        screen.tap("Open")
        screen.waitFor("Charlie's conversation") { "Leave" in screen.text() }
        screen.tap("Back")
        screen.waitFor("Charlie connected") { "1 connected" in screen.text() }
        // Alpha is picked for the pad, then left.
        screen.tap("Listen", first = true)
        screen.tap("Open", first = true)
        screen.waitFor("Alpha's conversation") { "Leave" in screen.text() }
        screen.tap("Leave")
        screen.waitFor("the leave dialog") { "Cancel" in screen.text() }
        screen.tap("Leave")
        // Not Bravo, the first channel left: Charlie, the connected one.
        screen.waitFor("the pad on Charlie") { "Listen" in screen.text() && padChannel() == "Charlie" }
    }

    /** The channel the pad shows under its heading. */
    private fun padChannel() = screen.text().substringAfter("PRIMARY RADIO\n").substringBefore("\n")
}
