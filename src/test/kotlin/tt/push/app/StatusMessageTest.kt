package tt.push.app

import org.junit.Test

/** The account screen's Status row (the presence, described) and dialog, from the app's start: its custom text becomes the status message; a blank one clears it. */
class StatusMessageTest : AppAtStart() {
    @Test
    fun theCustomStatusIsSavedTrimmedAndABlankOneClearsIt() {
        backend.addAccount("alice", "secret")
        signIn("alice", "secret")
        screen.waitFor("the signed-in screen") { "Account" in screen.text() }
        screen.tap("Account")
        // The presence the stand-in answers is one of the app's own (available, solo, busy, offline), so the row describes it.
        screen.waitFor("the presence") { "Available · Messages play as they arrive" in screen.text() }
        screen.tap("Status")
        screen.tap("Custom")
        screen.type("Status message", "  On the road ")
        screen.tap("OK")
        screen.tap("Close")
        screen.waitFor("the status message") { "“On the road”" in screen.text() }
        screen.waitFor("the stand-in to keep it") { backend.statusMessageOf("alice") == "On the road" }

        // Only spaces: no empty quotes, and the message is cleared.
        screen.tap("Status")
        screen.tap("Custom")
        screen.type("Status message", "   ")
        screen.tap("OK")
        screen.tap("Close")
        screen.waitFor("the message to go") { "On the road" !in screen.text() }
        screen.waitFor("the stand-in to clear it") { backend.statusMessageOf("alice") == null }
    }
}
