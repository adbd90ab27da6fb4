package tt.push.app

import app.channel.MemberFlagUpdater
import app.channel.SendMessageAction
import app.push.events.ChannelTarget
import app.push.events.MessageDeleted
import app.dispatch2.AppHub
import app.dispatch2.DispatchMemberUpdate
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.launch
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import tt.push.app.ui.talk.ChannelMember

/** A channel's conversation from the app's start: messages, sending, members and roles, leaving. */
class ChannelChatTest : AppAtStart() {
    private lateinit var channelId: String

    @Before
    fun addOps() {
        val org = backend.addOrg("Acme", "acme")
        backend.addAccount("alice", "pw", orgId = org)
        backend.addAccount("bob", "pw", orgId = org)
        // Only alice is named, with org = true; bob reaches Ops as a member of Acme, as the tests
        // where he opens it show.
        channelId = backend.addChannel("Ops", "alice", org = true)
    }

    /** Signs in as [username] and opens Ops from the Channels section. */
    private fun openOps(username: String) = openChannel(username, "Ops")

    @Test
    fun messagesAreReadSentAndArriveForTheOtherMember() {
        val bob = member("bob")
        // Sent before alice signs in, so it reaches her as history, not over the socket.
        bob.send(channelId, "Morning from bob")
        openOps("alice")
        screen.waitFor("the history") { "Morning from bob" in screen.text() }
        screen.type("Message", "Hello team")
        screen.tap("Send")
        screen.waitFor("my message") { "Hello team" in screen.text() }
        assertEquals(listOf("Morning from bob", "Hello team"), bob.history(channelId))
        bob.send(channelId, "Copy that")
        screen.waitFor("bob's reply over the socket") { "Copy that" in screen.text() }
    }

    @Test
    fun aBlankMessageIsNotSent() {
        openOps("alice")
        screen.type("Message", "   ")
        screen.tap("Send")
        screen.settle(500)
        // On bob's side no message exists at all, not even a blank one.
        assertEquals(emptyList<String>(), member("bob").history(channelId))
        // The blank text stays in the field; nothing was cleared or sent.
        screen.waitFor("the kept input") { "   " in screen.text().lines() }
    }

    @Test
    fun sendMessageActionSendsTrimmedTextAndNeverABlankOne() {
        openOps("alice")
        val target = ChannelTarget(AppHub.channelsById.getValue(channelId))
        // Spaces and a tab are blank once trimmed, so the first invoke sends nothing and leaves
        // the value as it is.
        val text = mutableStateOf<Any?>(" \t ")
        SendMessageAction(target, text, 1).invoke()
        text.value = "  Roger  "
        SendMessageAction(target, text, 1).invoke()
        screen.waitFor("the sent message") { "Roger" in screen.text() }
        // A sent message clears the field to an empty string.
        assertEquals("", text.value)
        // Only the trimmed text reached the server; the blank first call left no message.
        assertEquals(listOf("Roger"), member("bob").history(channelId))
    }

    @Test
    fun directMessagesGoBothWays() {
        val bob = member("bob")
        // Direct messages are addressed by user id under peerId, not channelId.
        val aliceId = member("alice").id()
        signIn("alice")
        screen.waitFor("the sections") { "People" in screen.text() }
        screen.tap("People")
        screen.waitFor("my contacts") { "bob" in screen.text() }
        screen.tap("bob")
        screen.waitFor("the direct conversation") { "Nothing here yet." in screen.text() }
        // A direct conversation has no Members button, unlike a channel.
        assertFalse("Members" in screen.text())
        screen.type("Message", "Hi bob")
        screen.tap("Send")
        screen.waitFor("my message") { "Hi bob" in screen.text() }
        // From bob's side the conversation is keyed by alice's id.
        assertEquals(listOf("Hi bob"), bob.history(aliceId, "peerId"))
        bob.send(aliceId, "Hi alice", "peerId")
        screen.waitFor("bob's answer") { "Hi alice" in screen.text() }
    }

    @Test
    fun theOwnerChangesAMembersRoleAndFlag() {
        openOps("alice")
        screen.tap("Members")
        screen.waitFor("the members") { "bob" in screen.text() && "Owner" in screen.text() }
        screen.tap("bob")
        screen.tap("Make moderator")
        screen.waitFor("bob's new role") { "Moderator" in screen.text() }
        screen.tap("bob")
        screen.tap("Make taxi driver")
        screen.waitFor("bob's flag") { "Driver" in screen.text() }
    }

    @Test
    fun aMemberIsOfferedNoRoleChangesAndARefusedChangeKeepsTheList() {
        openOps("bob")
        screen.tap("Members")
        screen.waitFor("the members") { "alice" in screen.text() }
        screen.tap("alice")
        screen.waitFor("the member's actions") { "Close" in screen.text() }
        // bob is a plain member, so none of the owner's actions is offered.
        assertFalse("Make moderator" in screen.text() || "Remove" in screen.text() || "Make taxi driver" in screen.text())
        screen.tap("Close")
        // Bob is no moderator: the server refuses his flag change, and the list stays as it was.
        val alice = ChannelMember(id = member("alice").id(), displayName = "alice", role = "owner")
        val members = mutableStateOf(listOf(alice))
        // Runs on AppHub.scope in bob's session; the refusal shows only as AppHub.status, so the
        // wait below is on that text.
        AppHub.scope.launch { DispatchMemberUpdate(2, alice.id, channelId, true, MemberFlagUpdater(members, alice, true, 1)).run() }
        screen.waitFor("the refusal") { AppHub.status.value == "Couldn't change that driver's designation" }
        // A short settle after the status, so any late change to the list would show before the
        // check.
        screen.settle(300)
        assertEquals(listOf(alice), members.value)
    }

    @Test
    fun leavingTheChannelClosesItAndDropsItFromMyChannels() {
        openOps("bob")
        // Cancel keeps the channel (FlagResetter closes the question).
        screen.tap("Leave")
        screen.waitFor("the question") { "Leave Ops?" in screen.text() }
        screen.tap("Cancel")
        screen.waitFor("the question gone") { "Leave Ops?" !in screen.text() && "Members" in screen.text() }
        // Cancel leaves the channel in the app's map.
        assertTrue(channelId in AppHub.channelsById)
        screen.tap("Leave")
        screen.waitFor("the question") { "Leave Ops?" in screen.text() }
        // This tap is on the question's own Leave button, which confirms.
        screen.tap("Leave")
        // Both the conversation and the listing of Ops are gone.
        screen.waitFor("the channel list without Ops") { "Members" !in screen.text() && "Ops" !in screen.text() }
        assertFalse(channelId in AppHub.channelsById)
    }

    @Test
    fun theChannelIsMutedForMeAndUnmutedAgain() {
        openOps("bob")
        screen.tap("Mute")
        screen.waitFor("the unmute button") { screen.shows("Unmute") }
        // jsonArray[0] is Ops, the only channel either user has; the server keeps isMuted for each
        // member.
        assertEquals("true", member("bob").call("/channels").jsonObject["channels"]!!.jsonArray[0].jsonObject["isMuted"].toString())
        // Muted for bob alone.
        assertEquals("false", member("alice").call("/channels").jsonObject["channels"]!!.jsonArray[0].jsonObject["isMuted"].toString())
        screen.tap("Unmute")
        screen.waitFor("the mute button again") { screen.shows("Mute") }
        // The app's own copy of the channel is unmuted again too.
        assertFalse(AppHub.channelsById.getValue(channelId).isMuted)
    }

    @Test
    fun aDeletedMessageShowsAsDeletedInTheOpenConversation() {
        val bob = member("bob")
        bob.send(channelId, "Gate code 4411")
        bob.send(channelId, "See you there")
        openOps("alice")
        screen.waitFor("the history") { "Gate code 4411" in screen.text() && "See you there" in screen.text() }
        // Not the latest one. Neither the app nor the stand-in deletes messages: the msg/deleted the socket would bring.
        val gone = AppHub.messages.values.flatten().first { it.body == "Gate code 4411" }
        // Handed to onSocketEvent as the socket would deliver it, with the current time as an
        // Instant string.
        AppHub.onSocketEvent(MessageDeleted(gone.id, channelId, null, bob.id(), java.time.Instant.now().toString()))
        screen.waitFor("the deleted message") { "Message deleted" in screen.text() && "Gate code 4411" !in screen.text() }
        // Only the deleted message is replaced; the one after it stays.
        assertTrue("See you there" in screen.text())
    }

    /** Another member of Ops, over plain HTTP. */
    private fun member(username: String) = HttpMember(backend.baseUrl(), username)

    /** Sends [text] to the channel [to], or with [field] "peerId" to the user [to]. */
    private fun HttpMember.send(to: String, text: String, field: String = "channelId") = call("/messages/text", """{"$field":"$to","kind":"text","body":"$text"}""")

    /**
     * Reads only the bodies, in the order the server lists them.
     */
    private fun HttpMember.history(to: String, field: String = "channelId"): List<String> = call("/messages/history?$field=$to")
        .jsonObject["messages"]!!.jsonArray.map { it.jsonObject["body"]!!.jsonPrimitive.content }
}
