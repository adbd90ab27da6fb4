package app.dispatch2

import android.content.Context
import push.app.core.Message
import push.app.core.PublicUser

/** What the message backfill (TaskCoroutine's syncBackfill) reads and writes of the hub's conversations. */
object PushStore {
    /** The open conversation's key; its messages count as read. */
    val activeChatKey: String? get() = AppHub.selectedConvoKey

    val appContext: Context get() = AppHub.appContext

    /** Each conversation's messages by conversation key. */
    val channels: MutableMap<String, List<Message>> get() = AppHub.messages

    val currentUser: PublicUser? get() = AppHub.currentUser

    val unreadCounts: MutableMap<String, Int> get() = AppHub.unreadCounts

    /** A route shared by another member reaches its conversation, where its Navigate button opens it. */
    fun markDelivered(message: Message) = AppHub.addMessage(message.chatKey, message)

    /** The message becomes its conversation's latest, which orders the recent conversations. */
    fun notifyMessage(message: Message) {
        AppHub.lastMessages[message.chatKey] = message
    }
}
