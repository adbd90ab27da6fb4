package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Test

/** People's "Remove" (RemoveContactsPrompt and ContactRemovalNotice): org people stay, others go. */
class RemoveContactsTest : AppAtStart() {
    @Test
    fun orgPeopleStayAndOthersAreRemoved() {
        openPeopleWithAnOutsider()
        screen.tap("New group")
        screen.tap("Carol King")
        screen.tap("Dave Moss")
        screen.tap("Remove")
        screen.waitFor("the removal dialog") { "Remove 2 contacts?" in screen.text() }
        assert("1 of the selected are in your organisation, so they stay in your contacts." in screen.text())
        assert("Other people are removed from your contacts." in screen.text())
        screen.tap("Remove")
        screen.waitFor("Dave gone") { "Dave Moss" !in screen.text() && AppHub.contacts.values.none { it.username == "dave" } }
        assertEquals(true, "Carol King" in screen.text())
    }
}
