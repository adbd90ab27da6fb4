/*
 * Covers the People section after alice signs in with bob and carol as contacts. The tests build
 * and edit a group, turn it into a channel, delete it, and search people inside and outside the
 * org. Each step acts through screen and is then checked against the backend's groups, channel
 * members or request count, or against AppHub's active thread.
 */
package tt.push.app

import app.dispatch2.AppHub
import app.push.events.DmTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test

/** The People section's jobs from the app's start: contacts, groups, a channel from a group, search, direct messages. */
class ContactsTest : AppAtStart() {
    @Before
    fun signInToPeople() {
        aliceBobAndCarol()
        openPeople("Carol King")
    }

    @Test
    fun aGroupIsMadeEditedTurnedIntoAChannelAndDeleted() {
        screen.tap("New group")
        screen.tap("Bob Stone")
        screen.type("Group name", "Drivers")
        screen.tap("Create group")
        screen.waitFor("the new group") { "▾ Drivers (1)" in screen.text() }
        // groupsOf maps a group's name to its member usernames, so alice, who made the group, is
        // not in the list.
        assertEquals(mapOf("Drivers" to listOf("bob")), backend.groupsOf("alice"))

        screen.tap("Members")
        screen.tap("Carol King")
        screen.tap("Save members")
        screen.waitFor("the second member") { "▾ Drivers (2)" in screen.text() }

        screen.tap("Channel")
        screen.tap("Create channel")
        screen.waitFor("the channel") { "Channel “Drivers” created" in screen.text() }
        // A channel made from the group holds its two members plus alice.
        assertEquals(setOf("alice", "bob", "carol"), backend.channelMembers("Drivers"))
        // A second channel of that name is refused, and the dialog says so.
        screen.tap("Channel")
        screen.tap("Create channel")
        screen.waitFor("the refusal") { "request failed (409)" in screen.text() }
        screen.tap("Cancel")

        screen.tap("Delete")
        screen.tap("Delete")
        screen.waitFor("the group to go") { "Drivers (2)" !in screen.text() }
        assertEquals(emptyMap<String, List<String>>(), backend.groupsOf("alice"))
    }

    @Test
    fun searchFindsOrgPeopleAndOpensADirectMessage() {
        // One character searches nothing: the org's people are not asked for.
        val requests = backend.requestCount()
        screen.type("Search people", "c")
        screen.settle(600)
        // The request count is unchanged, which shows that no request left the app for a
        // one-character query.
        assertEquals(requests, backend.requestCount())
        assertFalse("In your organisation" in screen.text())

        screen.type("Search people", "car")
        screen.waitFor("the org's people") { "In your organisation" in screen.text() }
        // Only names that match "car" remain, so Bob Stone is filtered out.
        assertFalse("Bob Stone" in screen.text())
        screen.tap("Carol King")
        // Tapping a result opens a direct message, which shows as AppHub.activeThread becoming a
        // DmTarget for that user.
        screen.waitFor("the direct conversation") { (AppHub.activeThread.value as? DmTarget)?.user?.username == "carol" }
    }

    @Test
    fun aUserOutsideTheOrgIsFoundByExactUsernameOrEmail() {
        backend.addAccount("dave", "pw", displayName = "Dave Hill", email = "dave@example.org")
        screen.type("Search people", "nobody")
        screen.waitFor("the refusal") { "No user found for “nobody”" in screen.text() }
        // The email is typed in a different case from the stored one, and the user is still found.
        screen.type("Search people", "Dave@Example.org")
        screen.waitFor("the user found") { "Dave Hill" in screen.text() && "No user found" !in screen.text() }
        screen.tap("Dave Hill")
        screen.waitFor("the direct conversation") { (AppHub.activeThread.value as? DmTarget)?.user?.username == "dave" }
    }
}
