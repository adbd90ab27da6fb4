/*
 * Accepts an incoming contact request in the People section, first with the backend offline and
 * then online, and checks both the screen and AppHub's contact cache.
 */
package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Test

/** People's Requests: a received contact request's Accept (ContactActions, kind 1). */
class ContactRequestTest : AppAtStart() {
    @Test
    fun acceptMakesTheRequesterAContactAndOfflineKeepsTheRequest() {
        backend.addAccount("alice", "pw")
        backend.addAccount("dave", "pw", displayName = "Dave Moss")
        backend.addContactRequest("dave", "alice")
        openPeople("@dave · incoming")
        // While offline, Accept fails, so after the settle the incoming row must still be there.
        backend.offline = true
        screen.tap("Accept")
        screen.settle(1000)
        assert("@dave · incoming" in screen.text())
        backend.offline = false
        screen.tap("Accept")
        screen.waitFor("dave a contact") { "Contacts (1)" in screen.text() && "Accept" !in screen.text() }
        assertEquals("accepted", AppHub.contacts.values.single { it.username == "dave" }.contactState)
    }
}
