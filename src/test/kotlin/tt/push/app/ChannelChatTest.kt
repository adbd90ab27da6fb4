package tt.push.app

import app.channel.MemberFlagUpdater
import app.channel.SendMessageAction
import app.push.events.ChannelTarget
import app.dispatch2.AppHub
import app.dispatch2.DispatchMemberUpdate
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        channelId = backend.addChannel("Ops", "alice", org = true)
    }

    /** Signs in as [username] and opens Ops from the Channels section. */
    private fun openOps(username: String) {
        signIn(username)
        screen.waitFor("the sections") { "Channels" in screen.text() }
        screen.tap("Channels")
        screen.waitFor("the channel list") { "Ops" in screen.text() }
        screen.tap("Open channel")
        screen.waitFor("the conversation") { "Members" in screen.text() }
    }

    @Test
    fun messagesAreReadSentAndArriveForTheOtherMember() {
        val bob = Member(backend.baseUrl(), "bob")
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
        assertEquals(emptyList<String>(), Member(backend.baseUrl(), "bob").history(channelId))
        // The blank text stays in the field; nothing was cleared or sent.
        screen.waitFor("the kept input") { "   " in screen.text().lines() }
    }

    @Test
    fun sendMessageActionSendsTrimmedTextAndNeverABlankOne() {
        openOps("alice")
        val target = ChannelTarget(AppHub.channelsById.getValue(channelId))
        val text = mutableStateOf<Any?>(" \t ")
        SendMessageAction(target, text, 1).invoke()
        text.value = "  Roger  "
        SendMessageAction(target, text, 1).invoke()
        screen.waitFor("the sent message") { "Roger" in screen.text() }
        assertEquals("", text.value)
        assertEquals(listOf("Roger"), Member(backend.baseUrl(), "bob").history(channelId))
    }

    @Test
    fun directMessagesGoBothWays() {
        val bob = Member(backend.baseUrl(), "bob")
        val aliceId = Member(backend.baseUrl(), "alice").id()
        signIn("alice")
        screen.waitFor("the sections") { "People" in screen.text() }
        screen.tap("People")
        screen.waitFor("my contacts") { "bob" in screen.text() }
        screen.tap("bob")
        screen.waitFor("the direct conversation") { "Nothing here yet." in screen.text() }
        assertFalse("Members" in screen.text())
        screen.type("Message", "Hi bob")
        screen.tap("Send")
        screen.waitFor("my message") { "Hi bob" in screen.text() }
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
        assertFalse("Make moderator" in screen.text() || "Remove" in screen.text() || "Make taxi driver" in screen.text())
        screen.tap("Close")
        // Bob is no moderator: the server refuses his flag change, and the list stays as it was.
        val alice = ChannelMember(id = Member(backend.baseUrl(), "alice").id(), displayName = "alice", role = "owner")
        val members = mutableStateOf(listOf(alice))
        AppHub.scope.launch { DispatchMemberUpdate(2, alice.id, channelId, true, MemberFlagUpdater(members, alice, true, 1)).run() }
        screen.waitFor("the refusal") { AppHub.status.value == "Couldn't change that driver's designation" }
        screen.settle(300)
        assertEquals(listOf(alice), members.value)
    }

    @Test
    fun leavingTheChannelClosesItAndDropsItFromMyChannels() {
        openOps("bob")
        screen.tap("Leave")
        screen.waitFor("the question") { "Leave Ops?" in screen.text() }
        screen.tap("Leave")
        screen.waitFor("the channel list without Ops") { "Members" !in screen.text() && "Ops" !in screen.text() }
        assertFalse(channelId in AppHub.channelsById)
    }

    /** Another member of the stand-in, over plain HTTP. */
    private class Member(private val base: String, username: String) {
        private val http = OkHttpClient()
        private val token = call("/auth/login", """{"username":"$username","password":"pw","publicKey":"","device":"t","platform":"test"}""", null)
            .jsonObject["token"]!!.jsonPrimitive.content

        fun id() = call("/me", null, token).jsonObject["user"]!!.jsonObject["id"]!!.jsonPrimitive.content

        /** Sends [text] to the channel [to], or with [field] "peerId" to the user [to]. */
        fun send(to: String, text: String, field: String = "channelId") = call("/messages/text", """{"$field":"$to","kind":"text","body":"$text"}""", token)

        fun history(to: String, field: String = "channelId"): List<String> = call("/messages/history?$field=$to", null, token)
            .jsonObject["messages"]!!.jsonArray.map { it.jsonObject["body"]!!.jsonPrimitive.content }

        private fun call(path: String, body: String?, token: String?): JsonElement = http.newCall(
            Request.Builder().url("$base/api/v1$path").apply { body?.let { post(it.toRequestBody("application/json".toMediaType())) } }
                .apply { token?.let { header("Authorization", "Bearer $it") } }.build()
        ).execute().use { Json.parseToJsonElement(it.body!!.string()) }
    }
}
