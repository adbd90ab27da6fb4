package tt.push.app

import app.dispatch2.AppHub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** People's picked contacts (SelectedContactsAction): added to a group, or shared to a channel as contact cards. */
class SelectedContactsTest : AppAtStart() {
    @Test
    fun pickedContactsJoinAGroupOnceAndAreSharedToAChannel() {
        aliceBobAndCarol()
        backend.addChannel("Ops", "alice", "bob")
        openPeople("Carol King")
        screen.tap("New group")
        screen.tap("Bob Stone")
        screen.type("Group name", "Drivers")
        screen.tap("Create group")
        screen.waitFor("the new group") { "▾ Drivers (1)" in screen.text() }

        // Bob, already in the group, is picked again with Carol: he stays in it once.
        screen.tap("New group")
        screen.tap("Bob Stone")
        screen.tap("Carol King")
        screen.tap("Add to group")
        // Each button picks its own sheet (SetValueAction).
        screen.waitFor("the group picker") { "Add them to which group?" in screen.text() && "Share them to which channel?" !in screen.text() }
        screen.tap("Drivers")
        screen.waitFor("the second member") { "▾ Drivers (2)" in screen.text() }
        assertEquals(listOf("bob", "carol"), backend.groupsOf("alice")["Drivers"]!!.sorted())

        screen.tap("New group")
        screen.tap("Carol King")
        screen.tap("Share")
        screen.waitFor("the channel picker") { "Share them to which channel?" in screen.text() }
        screen.tap("Ops")
        val key = "c:" + backend.channelId("Ops")
        screen.waitFor("the contact card in Ops") { AppHub.messages[key].orEmpty().any { it.kind == "contact" && "\"username\":\"carol\"" in it.body.orEmpty() } }
        assertEquals("Shared to Ops", ShadowToast.getTextOfLatestToast())
    }
}
