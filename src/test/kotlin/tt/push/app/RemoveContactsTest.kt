/*
 * Opens People, picks contacts through the "New group" selection, taps Remove and confirms the
 * dialog, then checks AppHub.contacts, the app's own contact store. The first test uses the shared
 * outsider set-up: Carol stays as an org member and Dave goes. In the second, one picked person
 * joins the org on the server after People is open, so the server refuses that removal and only
 * the other person goes. In the third, Dave is marked as the assistant only in the app's store,
 * which keeps him.
 */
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
        // The dialog counts the colleagues it keeps, here Carol alone.
        assert("1 of the selected are in your organisation, so they stay in your contacts." in screen.text())
        assert("Other people are removed from your contacts." in screen.text())
        screen.tap("Remove")
        screen.waitFor("Dave gone") { "Dave Moss" !in screen.text() && AppHub.contacts.values.none { it.username == "dave" } }
        assertEquals(true, "Carol King" in screen.text())
    }

    @Test
    fun aRefusedRemovalStillRemovesTheOthers() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("dave", "pw", displayName = "Dave Moss")
        backend.addAccount("erin", "pw", displayName = "Erin Bell")
        backend.addChannel("Ops", "alice", "dave", "erin")
        openPeople("Dave Moss", "Erin Bell")
        // Meanwhile the one the app removes first joins Acme: the server keeps colleagues (409).
        val (joiner, other) = AppHub.contacts.values.map { it.username }.filter { it == "dave" || it == "erin" }
        // The invite is accepted through the HTTP API, so only the server knows of the new
        // membership; the app still counts both as removable, and the dialog says 2.
        HttpMember(backend.baseUrl(), joiner).call("/org-invites/${backend.addInvite(joiner, org)}/accept", "{}")
        screen.tap("New group")
        screen.tap("Dave Moss")
        screen.tap("Erin Bell")
        screen.tap("Remove")
        screen.waitFor("the removal dialog") { "Remove 2 contacts?" in screen.text() }
        screen.tap("Remove")
        // The removal the server refused does not stop the other one, and the joiner stays in the
        // local contacts.
        screen.waitFor("$other removed") { AppHub.contacts.values.none { it.username == other } }
        assertEquals(true, AppHub.contacts.values.any { it.username == joiner })
    }

    @Test
    fun theAssistantPickedWithOthersStays() {
        backend.addAccount("alice", "pw")
        backend.addAccount("dave", "pw", displayName = "Dave Moss")
        backend.addAccount("erin", "pw", displayName = "Erin Bell")
        backend.addChannel("Ops", "alice", "dave", "erin")
        openPeople("Dave Moss", "Erin Bell")
        // Dave is the assistant, which stays in the contacts.
        AppHub.contacts.values.first { it.username == "dave" }.let { AppHub.contacts[it.id] = it.copy(botKind = "assistant") }
        screen.tap("New group")
        screen.tap("Dave Moss")
        screen.tap("Erin Bell")
        screen.tap("Remove")
        screen.waitFor("the removal dialog") { "Remove 2 contacts?" in screen.text() }
        screen.tap("Remove")
        screen.waitFor("erin removed") { AppHub.contacts.values.none { it.username == "erin" } }
        assertEquals(true, AppHub.contacts.values.any { it.username == "dave" })
    }
}
