package push.app.core

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.core.app.RemoteInput
import conversations.parseConversationId
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.push.events.ParsedAction
import app.push.events.runCarMessageAction

class CarMessageActionService : Service() {
    /**
     * SupervisorJob keeps one failing action from cancelling the scope and the other launched
     * actions, and the IO dispatcher keeps the work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val actionQueue = Mutex()

    /**
     * This is a started-only service, so binding is refused by returning null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every failed check returns null from the let, which falls through to the run block
        // below.
        val action =
            intent
                ?.let { data ->
                    val uri = data.data ?: return@let null
                    if (uri.scheme == "pushtt" && uri.authority == "notification") {
                        val verb = data.action ?: return@let null
                        val mode =
                            when (verb) {
                                "tt.push.app.action.CAR_REPLY" -> "reply"
                                "tt.push.app.action.CAR_MARK_READ" -> "read"
                                else -> return@let null
                            }
                        val segments = uri.pathSegments
                        if (segments.getOrNull(0) != mode) return@let null
                        val conversation = parseConversationId(segments.getOrNull(1)) ?: return@let null
                        val at = uri.getQueryParameter("at")
                        // Keep the given timestamp only when it parses as an Instant.
                        val timestamp =
                            at
                                ?.takeIf { raw -> runCatching { Instant.parse(raw) }.isSuccess }
                                ?: Instant.now().toString()
                        // Reply text comes from RemoteInput and is trimmed. It becomes null if it
                        // is blank or longer than 4,000 UTF-8 bytes; for example, 1,500 three-byte
                        // characters make 4,500 bytes and are dropped.
                        val text =
                            when (data.action) {
                                "tt.push.app.action.CAR_REPLY" ->
                                    RemoteInput.getResultsFromIntent(data)
                                        ?.getCharSequence("tt.push.app.car.reply")
                                        ?.toString()
                                        ?.trim()
                                        ?.takeIf { it.isNotEmpty() && it.toByteArray(Charsets.UTF_8).size <= 4_000 }

                                "tt.push.app.action.CAR_MARK_READ" -> null

                                else -> return@let null
                            }
                        // A reply without usable text drops the whole intent rather than becoming
                        // a mark-read action, while mark-read always carries reply = null.
                        if (data.action == "tt.push.app.action.CAR_REPLY" && text == null) return@let null
                        return@let ParsedAction(conversation = conversation, readAt = timestamp, reply = text)
                    }
                    null
                }
                ?: run {
                    // stopSelfResult stops the service only if startId is the latest start, and
                    // START_NOT_STICKY asks the system not to recreate the service for this
                    // intent.
                    stopSelfResult(startId)
                    return START_NOT_STICKY
                }
        val conversationId = action.conversation.convoKey
        // The notification id used is the convoKey's hashCode, and runCatching swallows any
        // exception thrown by cancel.
        getSystemService(NotificationManager::class.java)
            ?.let { notificationManager ->
                runCatching { notificationManager.cancel(conversationId.hashCode()) }
            }
        scope.launch {
            // The mutex serialises actions so concurrent intents are handled one at a time.
            // Stops only this startId, so a later start still running keeps the service alive.
            runCarMessageAction(startId, action)
        }
        return START_NOT_STICKY
    }
}
