/*
 * Keeps one realtime WebSocket to the server and turns its JSON text frames into typed StreamEvent
 * objects for the listener. connect() and disconnect() change the socket lifecycle state in
 * sessionHolder under its lock, and each connect gets a new integer token. SocketListener,
 * handleMessage and handleSocketClosed carry that token, so a stale socket's callbacks are ignored
 * or cancelled. A "ready" frame marks the socket as activeSession, which enables presence
 * subscriptions. Abnormal closes are classified under the lock; listener calls and reconnect
 * scheduling happen after the lock is released. Outgoing JSON commands and binary frames are
 * dropped, not queued, when openSession() returns null.
 */
package app.push.events

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import okhttp3.Request
import okio.ByteString
import app.task.DispatchTask
import okhttp3.WebSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import presence.PresenceRefresh
import socketlistener.SocketListener
import startup.syncCell
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.pow
import push.app.core.Channel
import push.app.core.Contact
import push.app.core.CryptoEnvelope
import push.app.core.DispatchOffer
import push.app.core.DispatchRideLocation
import push.app.core.DispatchRouteRecord
import push.app.core.Emergency
import push.app.core.EmergencyAck
import push.app.core.Message
import push.app.core.Org
import push.app.core.PublicUser
import push.app.core.QrAssistRequest

/**
 * Every inbound event and every lifecycle notice reaches the caller through this one listener.
 * Callers include socket callbacks, the IO coroutine and the main-looper handler.
 */
class RealtimeSocketClient(val listener: (StreamEvent) -> Unit) {

    /**
     * Counts consecutive "wrong_cell" errors. A "ready" frame resets it to 0, and handleWrongCell
     * stops following redirects once it passes 1.
     */
    var wrongCellStreak = 0

    /**
     * Set true by sendTalkStart and false by sendTalkEnd before either checks for an open session,
     * so it reflects local intent even while offline.
     */
    @Volatile
    var talking = false

    @Volatile
    var lastSeenAt = 0L

    /**
     * Set to true by fetchCell before it launches the cell sync, so later fetchCell calls return
     * at once while this flag stays set.
     */
    var connecting = false

    @Volatile
    var note: String? = null

    /**
     * Stays null until sendVideoReceive runs. After that it holds the last requested value, even
     * if no socket was open to carry it.
     */
    @Volatile
    var videoEnabled: Boolean? = null

    /**
     * Holds the socket that delivered the last "ready". It is only read or written while holding
     * the presenceState lock, and connect, disconnect and handleSocketClosed clear it.
     */
    var activeSession: WebSocket? = null

    var reconnectTask: Runnable? = null

    /**
     * ignoreUnknownKeys lets the server add fields to payloads without making the serializer
     * decodes below throw and drop the event.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * Serves as both the socket state record and the lock for it. Every read-modify-write of its
     * fields happens inside synchronized(sessionHolder).
     */
    val sessionHolder = AppState2()

    /**
     * joinChannel adds ids here even with no open socket. The set ignores duplicate ids and can be
     * iterated while other threads add to it.
     */
    val subscribedChannels = CopyOnWriteArraySet<String>()

    /**
     * Serves as the lock object for the presence fields and for activeSession. It starts with no
     * user ids, and its limit is null until a "ready" supplies one.
     */
    val presenceState = PresenceSubscription().apply { userIds = emptyList<String>() }

    /**
     * updatePresenceUserIds reposts this runnable, and disconnect removes it from the handler.
     */
    val refreshTask = PresenceRefresh(this, 1)

    /**
     * Callbacks posted here, such as dispatches, presence refreshes and reconnects, run on the
     * main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * If openSession() returns null, the cancel is silently dropped; nothing retries it later.
     */
    fun cancelCall(callId: String) {
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "call/cancel")
            put("callId", callId)
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * Behaves like cancelCall, but the frame type is "call/decline".
     */
    fun declineCall(callId: String) {
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "call/decline")
            put("callId", callId)
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * Sends all five values verbatim in one "call/video" frame. It drops the frame when no session
     * is open.
     */
    fun sendVideoState(callId: String, on: Boolean, rotation: Int, width: Int, height: Int) {
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "call/video")
            put("callId", callId)
            put("on", on)
            put("rotation", rotation)
            put("width", width)
            put("height", height)
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * Stops the client for good. It sets stopped, which blocks fetchCell, leaves pendingToken null
     * and cancels any pending reconnect, so nothing reconnects until connect() runs again.
     */
    fun disconnect() {
        handler.removeCallbacks(refreshTask)
        synchronized(presenceState) {
            presenceState.limit = null
            presenceState.lastSent = null
            activeSession = null
        }
        cancelPendingReconnect()
        NetworkQualityMonitor.reset()

        // Detaches the socket under the lock but closes it outside the lock, so the close call and
        // the listener never run while sessionHolder is held.
        val socketToClose = synchronized(sessionHolder) {
            val old = sessionHolder.socket
            val oldHadSocket = sessionHolder.openSocket != null

            sessionHolder.stopped = true
            sessionHolder.active = false
            sessionHolder.socket = null
            sessionHolder.openSocket = null
            sessionHolder.started = false
            sessionHolder.pendingToken = null

            // The Pair records whether the socket had reached openSocket. With no socket stored,
            // the result is null and nothing is closed.
            old?.let { Pair(it, oldHadSocket) }
        }

        if (socketToClose != null) {
            val (socket, hadSocket) = socketToClose
            // A socket that had opened gets a normal 1000 close, and listeners receive
            // EmptyStreamEvent. A socket still handshaking is cancelled without notifying anyone.
            if (hadSocket) {
                (socket as WebSocket).close(1000, "bye")
                listener.invoke(EmptyStreamEvent)
            } else {
                (socket as WebSocket).cancel()
            }
        }
    }

    /**
     * Does nothing without ApiClient.authToken. Each call supersedes the previous socket: the
     * counter increment gives a fresh token, so callbacks still tagged with the old token fail
     * sessionHolder.matches.
     */
    fun connect() {
        val token = ApiClient.authToken ?: return
        val now = SystemClock.elapsedRealtime()
        val oldSession: WebSocket?
        val hadSocket: Boolean
        val sessionToken: Int

        // Phase 1: detach old session from holder
        synchronized(sessionHolder) {
            oldSession = sessionHolder.socket
            hadSocket = sessionHolder.openSocket != null
            // Example: if the counter was 4, this session is token 5, and SocketListener and the
            // Phase 4 check both use 5.
            sessionHolder.counter += 1
            sessionToken = sessionHolder.counter
            sessionHolder.active = true
            sessionHolder.lastTime = now
            sessionHolder.socket = null
            sessionHolder.openSocket = null
            sessionHolder.stopped = false
            sessionHolder.started = false
            sessionHolder.pendingToken = null
            sessionHolder.authRejected = false
        }

        // Close/cancel old socket
        if (oldSession != null) {
            // An opened old socket is closed with 1001 and triggers a network-quality reset plus
            // EmptyStreamEvent. An unopened old socket is only cancelled.
            if (hadSocket) {
                (oldSession as WebSocket).close(1001, "reconnecting")
                NetworkQualityMonitor.reset()
                listener.invoke(EmptyStreamEvent)
            } else {
                (oldSession as WebSocket).cancel()
            }
        }

        // Phase 2: reset presence
        cancelPendingReconnect()
        // Clears the limit and lastSent so the next "ready" resends the presence list, even if it
        // equals the list sent on the old socket.
        synchronized(presenceState) {
            presenceState.limit = null
            presenceState.lastSent = null
            activeSession = null
        }

        // Phase 3: build and start HTTP call
        val wsUrl = ApiClient.baseUrl.replace("https://", "wss://").replace("http://", "ws://").trimEnd('/') + "/ws"
        // wsUrl swaps an https base for wss or http for ws, trims trailing slashes, then appends
        // "/ws".
        val requestBuilder = Request.Builder()
        requestBuilder.url(wsUrl)
        val request = requestBuilder.build()
        val httpClient = ApiClient.httpClient
        // The listener carries both the session token and the auth token, so frames and closes
        // from this socket are attributed to this connect call.
        val socketListener = SocketListener(this, sessionToken, token)
        val wsSession = httpClient.newWebSocket(
            request,
            socketListener
        )

        // newWebSocket runs the HTTP/1.1 upgrade with the standard WebSocket handshake headers.

        // Phase 4: check if we should keep this socket
        synchronized(sessionHolder) {
            // newWebSocket runs outside the lock, so another connect or disconnect may have
            // superseded this token in the meantime. Only a still-matching token keeps the new
            // socket.
            if (sessionHolder.matches(sessionToken)) {
                // If a socket is already stored for this token, it stays as it is and is not
                // overwritten.
                if (sessionHolder.socket == null) {
                    sessionHolder.socket = wsSession
                }
                return
            }
        }
        // Reached only when the token no longer matches, so a socket opened by a superseded
        // connect is cancelled rather than left running.
        wsSession.cancel()
    }

    /**
     * Adds the channel to subscribedChannels even when offline. The "channel/connect" frame goes
     * out only if a session is open at that moment.
     */
    fun joinChannel(channelId: String) {
        subscribedChannels.add(channelId)
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "channel/connect")
            put("channelId", channelId)
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * Skips the sync when one is already flagged as in progress or the client was stopped by
     * disconnect. Otherwise it runs syncCell on the IO dispatcher with the given path, which may
     * be null.
     */
    fun fetchCell(path: String?) {
        if (connecting) return
        val stopped = synchronized(sessionHolder) {
            sessionHolder.stopped
        }
        if (stopped) return
        // Set before launching so that a second "ready" arriving right away cannot start a
        // parallel sync.
        connecting = true
        CoroutineScope(Dispatchers.IO).launch {
            syncCell(path, this@RealtimeSocketClient)
        }
    }

    /**
     * Wraps the event in a DispatchTask with the given code, the constant 3 and the payload, then
     * posts it to the main looper.
     */
    fun dispatchOnMain(code: Int, payload: StreamEvent) {
        handler.post(DispatchTask(this, code, 3, payload))
    }

    /**
     * Sends at most one "presence/subscribe" per distinct list. The list, hash and session are
     * chosen under the presenceState lock, and the send happens after the lock is released.
     */
    fun sendPresenceSubscribe() {
        val session: WebSocket
        val toSend: List<String>

        synchronized(presenceState) {
            // Without a "ready" on the current socket there is no activeSession, so nothing is
            // sent.
            session = activeSession ?: return
            // Reference equality ensures the socket that sent "ready" is still the holder's open
            // session, and not one that has since been replaced.
            if (session !== sessionHolder.openSession()) return

            var changed: List<String>? = null
            val limit = presenceState.limit
            // With a null limit, set by a reset or by a "ready" that carried none, changed stays
            // null and nothing is sent.
            if (limit != null) {
                val currentUserIds = presenceState.userIds
                val toSubscribe = currentUserIds.take(limit)
                val hash = toSubscribe.joinToString("\n")

                // Example: with limit 2 and ids [a, b, c], the hash is "a\nb". It is sent only if
                // it differs from lastSent. An empty list is not sent when lastSent is null, but
                // it is sent to clear a previous non-empty subscription.
                if (hash != presenceState.lastSent && (presenceState.lastSent != null || toSubscribe.isNotEmpty())) {
                    presenceState.lastSent = hash
                    changed = toSubscribe
                }
            }
            // Returns from the function, releasing the lock, when there is nothing new to send.
            toSend = changed ?: return
        }

        val msg = buildJsonObject {
            put("t", "presence/subscribe")
            putJsonArray("userIds") {
                for (id in toSend) {
                    add(id)
                }
            }
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * Frames that fail to parse, lack a "t" field or have an unknown type are ignored. Any
     * exception inside a branch drops just that event. Every event created here goes through an
     * EventForwarder bound to the socket's session token.
     */
    fun handleMessage(text: String, session: WebSocket, sessionToken: Int) {
        val dispatch = EventForwarder(this, sessionToken)

        // Non-JSON text, or JSON that is not an object, becomes null and returns before any
        // dispatch.
        val obj = (try {
            json.parseToJsonElement(text).jsonObject
        } catch (e: Throwable) {
            null
        }) ?: return

        val type = obj["t"]?.jsonPrimitive?.content ?: return

        try {
            when (type) {
                "phone/incoming" -> {
                    // expiresInSec accepts a number or a numeric string. Example: "20" gives 20,
                    // while a missing or non-numeric value gives 35.
                    dispatch(PhoneIncoming(
                        callId = obj.getStringField("callId"),
                        from = obj.getStringField("from"),
                        to = obj.getStringField("to"),
                        room = obj.getStringField("room"),
                        expiresInSec = obj["expiresInSec"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 35
                    ))
                }
                "phone/cancelled" -> {
                    dispatch(PhoneCancelled(
                        callId = obj.getStringField("callId")
                    ))
                }
                "ready" -> {
                    // A successful "ready" ends any wrong-cell streak, so a later "wrong_cell" may
                    // be followed once again.
                    wrongCellStreak = 0
                    sessionHolder.reset()
                    // cellId can be absent, in which case fetchCell receives null.
                    val cellId = obj["cellId"]?.jsonPrimitive?.contentOrNull
                    fetchCell(cellId)

                    synchronized(presenceState) {
                        // The limit is applied and the socket is marked active in the same locked
                        // block, so sendPresenceSubscribe never sees a limit without a matching
                        // activeSession.
                        presenceState.applyLimit(
                            (obj["presenceSubscribeLimit"] as? JsonPrimitive)?.intOrNull
                        )
                        activeSession = session
                    }

                    // "self", "contacts" and "channels" are required. A missing one throws and
                    // drops the Ready event, even though the cell fetch and the presence state
                    // above have already been applied.
                    val self = json.decodeFromJsonElement(PublicUser.serializer(), obj["self"]!!)
                    // A missing "org" and an explicit JSON null both decode to null.
                    val org = obj["org"]?.takeIf { it !is JsonNull }?.let { orgJson ->
                        json.decodeFromJsonElement(Org.serializer(), orgJson)
                    }
                    val contacts = decodeList(obj["contacts"]!!, Contact.serializer())
                    val channels = decodeList(obj["channels"]!!, Channel.serializer())

                    // A missing or non-array "keyHealChannelIds" gives an empty list. JSON nulls
                    // inside the array are skipped.
                    val keyHealIds = (obj["keyHealChannelIds"] as? JsonArray)?.mapNotNull { element ->
                        element.jsonPrimitive.contentOrNull
                    } ?: emptyList()

                    // Ready is dispatched before QueuedMessageCompanion, and only then are
                    // presence subscriptions sent, with activeSession already set.
                    dispatch(Ready(self, org, contacts, channels, keyHealIds))
                    dispatch(QueuedMessageCompanion)
                    sendPresenceSubscribe()
                }
                "presence" -> {
                    dispatch(Presence(
                        userId = obj.getStringField("userId"),
                        status = obj.getStringField("status")
                    ))
                }
                "pong" -> {
                    // "ts" is required. A missing "serverTs" is passed as 0.
                    val clientTs = obj["ts"]!!.jsonPrimitive.long
                    val serverTs = obj["serverTs"]?.jsonPrimitive?.long ?: 0L
                    NetworkQualityMonitor.recordRtt(clientTs, serverTs, SystemClock.elapsedRealtime(), System.currentTimeMillis())
                }
                "msg/new" -> {
                    val message = json.decodeFromJsonElement(Message.serializer(), obj["message"]!!)
                    // "live" defaults to false when absent. A non-boolean value makes .boolean
                    // throw, which drops the message.
                    val live = obj["live"]?.jsonPrimitive?.boolean ?: false
                    dispatch(NewMessageEvent(message, live))
                }
                "msg/deleted" -> {
                    dispatch(MessageDeleted(
                        messageId = obj.getStringField("messageId"),
                        channelId = obj["channelId"]?.jsonPrimitive?.contentOrNull,
                        peerId = obj["peerId"]?.jsonPrimitive?.contentOrNull,
                        deletedBy = obj.getStringField("deletedBy"),
                        at = obj.getStringField("at")
                    ))
                }
                "channel/key-heal" -> {
                    val ids = (obj["channelIds"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull } ?: emptyList()
                    dispatch(ChannelKeyHeal(ids))
                }
                "error" -> {
                    // A "wrong_cell" code goes to the cell redirect logic and never reaches the
                    // listener as a ServerError.
                    val errorCode = obj["code"]?.jsonPrimitive?.contentOrNull
                    if (errorCode == "wrong_cell") {
                        handleWrongCell(obj)
                    } else {
                        val code = errorCode ?: "error"
                        // attemptId accepts a number or a numeric string. Anything else becomes
                        // null, and a missing code becomes "error".
                        val attemptId = obj["attemptId"]?.jsonPrimitive?.contentOrNull?.toIntOrNull()
                        val detail = obj["detail"]?.jsonPrimitive?.contentOrNull
                        dispatch(ServerError(code, attemptId, detail))
                    }
                }
                "contact/update" -> {
                    val contact = json.decodeFromJsonElement(Contact.serializer(), obj["contact"]!!)
                    dispatch(FormData(contact))
                }
                "schedule/published" -> {
                    // "from" and "to" are required. "shifts" defaults to 0, and a non-integer
                    // value drops the event.
                    dispatch(SchedulePublished(
                        from = obj.getStringField("from"),
                        to = obj.getStringField("to"),
                        shifts = obj["shifts"]?.jsonPrimitive?.int ?: 0
                    ))
                }
                "weather/changed" -> {
                    dispatch(WeatherChanged)
                }
                "manage/policy" -> {
                    // A missing or non-integer "version" is reported as -1.
                    val version = obj["version"]?.jsonPrimitive?.intOrNull ?: -1
                    dispatch(ManagePolicyChanged(version))
                }
                "channel/joined" -> {
                    val channel = json.decodeFromJsonElement(Channel.serializer(), obj["channel"]!!)
                    dispatch(ChannelJoined(channel))
                }
                "channel/update" -> {
                    val channelId = obj.getStringField("channelId")
                    val name = obj.getStringField("name")
                    val description = obj.getStringField("description")
                    // The booleanOrNull and contentOrNull reads leave optional settings null when
                    // they are absent or of the wrong type. Only channelId, name and description
                    // are required.
                    val quickConnect = obj["quickConnect"]?.jsonPrimitive?.booleanOrNull
                    val p2pDispatch = obj["p2pDispatch"]?.jsonPrimitive?.booleanOrNull
                    val p2pTaxi = obj["p2pTaxi"]?.jsonPrimitive?.booleanOrNull
                    val taxiFareMode = obj["taxiFareMode"]?.jsonPrimitive?.contentOrNull
                    val taxiFareCurrency = obj["taxiFareCurrency"]?.jsonPrimitive?.contentOrNull
                    val taxiCounterOffers = obj["taxiCounterOffers"]?.jsonPrimitive?.booleanOrNull

                    dispatch(ChannelUpdate(
                        channelId, name, description, quickConnect, p2pDispatch, p2pTaxi,
                        taxiFareMode, taxiFareCurrency, taxiCounterOffers
                    ))
                }
                "channel/role" -> {
                    dispatch(ChannelRole(
                        channelId = obj.getStringField("channelId"),
                        userId = obj.getStringField("userId"),
                        role = obj.getStringField("role")
                    ))
                }
                "channel/removed" -> {
                    dispatch(ChannelRemoved(
                        channelId = obj.getStringField("channelId"),
                        reason = obj.getStringField("reason")
                    ))
                }
                "channel/state" -> {
                    val channelId = obj.getStringField("channelId")
                    // Both the count and the "connectedUserIds" array are required. A missing
                    // array fails the cast and drops the event.
                    val connectedCount = obj["connectedCount"]!!.jsonPrimitive.int
                    val connectedUserIdsArray = obj["connectedUserIds"] as JsonArray
                    val connectedUserIds = connectedUserIdsArray.map { it.jsonPrimitive.content }
                    dispatch(ChannelState(connectedCount, channelId, connectedUserIds))
                }
                "flags" -> {
                    val kind = obj.getStringField("kind")
                    val targetId = obj.getStringField("targetId")
                    // The favorite and muted flags default to false. Unlike booleanOrNull, a
                    // non-boolean value here throws.
                    val favorite = obj["favorite"]?.jsonPrimitive?.boolean ?: false
                    val muted = obj["muted"]?.jsonPrimitive?.boolean ?: false
                    dispatch(Flags(kind, targetId, favorite, muted))
                }
                "sms/incoming" -> {
                    dispatch(SmsIncoming(
                        id = obj.getStringField("id"),
                        from = obj.getStringField("from"),
                        to = obj.getStringField("to"),
                        body = obj.getStringField("body"),
                        numberId = obj.getStringField("numberId")
                    ))
                }
                "voicemail/new" -> {
                    // A missing or non-numeric durationSec becomes 0.
                    dispatch(VoicemailNew(
                        id = obj.getStringField("id"),
                        from = obj.getStringField("from"),
                        to = obj.getStringField("to"),
                        durationSec = obj["durationSec"]?.jsonPrimitive?.contentOrNull?.toIntOrNull() ?: 0
                    ))
                }
                "stream/start" -> {
                    // channelId and peerId come from the nested "target" object, which must be
                    // present.
                    val target = obj["target"]!!.jsonObject
                    dispatch(StreamStart(
                        streamId = obj["streamId"]!!.jsonPrimitive.int,
                        from = json.decodeFromJsonElement(PublicUser.serializer(), obj["from"]!!),
                        channelId = target["channelId"]?.jsonPrimitive?.contentOrNull,
                        peerId = target["peerId"]?.jsonPrimitive?.contentOrNull,
                        codec = obj.getStringField("codec"),
                        envelope = obj["envelope"]?.let { json.decodeFromJsonElement(CryptoEnvelope.serializer(), it) },
                        priority = obj["priority"]?.jsonPrimitive?.contentOrNull
                    ))
                }
                "stream/end" -> {
                    // messageId is kept only when it is a JSON string. Example: "abc" gives "abc",
                    // while 42, true or null give null.
                    dispatch(StreamEnd(
                        streamId = obj["streamId"]!!.jsonPrimitive.int,
                        messageId = obj["messageId"]?.jsonPrimitive
                            ?.takeUnless { !it.isString && it.contentOrNull != null }
                            ?.contentOrNull
                    ))
                }
                "video/started" -> {
                    // Unlike "stream/start", channelId and peerId are read from the top level.
                    // Missing dimensions default to 0.
                    dispatch(VideoStarted(
                        streamId = obj["streamId"]!!.jsonPrimitive.int,
                        from = json.decodeFromJsonElement(PublicUser.serializer(), obj["from"]!!),
                        channelId = obj["channelId"]?.jsonPrimitive?.contentOrNull,
                        peerId = obj["peerId"]?.jsonPrimitive?.contentOrNull,
                        codec = obj.getStringField("codec"),
                        width = obj["width"]?.jsonPrimitive?.int ?: 0,
                        height = obj["height"]?.jsonPrimitive?.int ?: 0,
                        rotation = obj["rotation"]?.jsonPrimitive?.int ?: 0,
                        envelope = obj["envelope"]?.let { json.decodeFromJsonElement(CryptoEnvelope.serializer(), it) }
                    ))
                }
                "video/alert" -> {
                    dispatch(VideoAlert(
                        streamId = obj["streamId"]!!.jsonPrimitive.int,
                        from = json.decodeFromJsonElement(PublicUser.serializer(), obj["from"]!!),
                        channelId = obj["channelId"]?.jsonPrimitive?.contentOrNull,
                        peerId = obj["peerId"]?.jsonPrimitive?.contentOrNull
                    ))
                }
                "video/stopped" -> {
                    dispatch(VideoStopped(
                        obj["streamId"]!!.jsonPrimitive.int
                    ))
                }
                "video/keyframe" -> {
                    dispatch(VideoKeyframeWanted(
                        streamId = obj["streamId"]!!.jsonPrimitive.int
                    ))
                }
                "talk/grant" -> {
                    // quickAccepted falls back to false when the value is missing or not a
                    // boolean.
                    dispatch(TalkGrant(
                        streamId = obj["streamId"]!!.jsonPrimitive.int,
                        attemptId = obj["attemptId"]?.jsonPrimitive?.contentOrNull?.toIntOrNull(),
                        quickAccepted = obj["quickAccepted"]?.jsonPrimitive?.booleanOrNull ?: false
                    ))
                }
                "talk/busy" -> {
                    dispatch(TalkBusy(
                        attemptId = obj["attemptId"]?.jsonPrimitive?.contentOrNull?.toIntOrNull(),
                        speakerName = obj.getStringField("speakerName")
                    ))
                }
                "talk/revoked" -> {
                    dispatch(TalkRevoked(
                        streamId = obj["streamId"]!!.jsonPrimitive.int,
                        reason = obj.getStringField("reason")
                    ))
                }
                "dispatch/offer" -> {
                    dispatch(DispatchOfferEvent(
                        offer = json.decodeFromJsonElement(DispatchOffer.serializer(), obj["offer"]!!)
                    ))
                }
                "dispatch/update" -> {
                    dispatch(DispatchUpdate(
                        dispatch = json.decodeFromJsonElement(DispatchRouteRecord.serializer(), obj["dispatch"]!!)
                    ))
                }
                "dispatch/offer_update" -> {
                    dispatch(DispatchOfferUpdate(
                        offer = json.decodeFromJsonElement(DispatchOffer.serializer(), obj["offer"]!!)
                    ))
                }
                "dispatch/location" -> {
                    dispatch(DispatchLocation(
                        location = json.decodeFromJsonElement(DispatchRideLocation.serializer(), obj["location"]!!)
                    ))
                }
                "call/incoming" -> {
                    dispatch(CallIncoming(
                        callId = obj.getStringField("callId"),
                        from = json.decodeFromJsonElement(PublicUser.serializer(), obj["from"]!!),
                        video = obj["video"]?.jsonPrimitive?.booleanOrNull ?: false,
                        envelope = obj["envelope"]?.takeIf { it !is JsonNull }?.let {
                            json.decodeFromJsonElement(CryptoEnvelope.serializer(), it)
                        }
                    ))
                }
                "call/ringing" -> {
                    dispatch(CallRinging(
                        callId = obj.getStringField("callId")
                    ))
                }
                "call/accepted" -> {
                    val envelope = obj["envelope"]?.takeIf { it !is JsonNull }?.let {
                        json.decodeFromJsonElement(CryptoEnvelope.serializer(), it)
                    }
                    dispatch(CallAccepted(
                        callId = obj.getStringField("callId"),
                        from = json.decodeFromJsonElement(PublicUser.serializer(), obj["from"]!!),
                        envelope = envelope
                    ))
                }
                "call/video-state" -> {
                    // The companion helpers never throw, so a malformed on or size field still
                    // yields a CallVideoState with false or 0 instead of dropping the event.
                    dispatch(CallVideoState(
                        callId = obj.getStringField("callId"),
                        on = parseOnFlag(obj),
                        rotation = parseIntField(obj, "rotation"),
                        width = parseIntField(obj, "width"),
                        height = parseIntField(obj, "height")
                    ))
                }
                "call/declined" -> {
                    dispatch(CallDeclined(
                        callId = obj.getStringField("callId")
                    ))
                }
                "call/ended" -> {
                    dispatch(CallEndedEvent(
                        callId = obj.getStringField("callId"),
                        reason = obj.getStringField("reason")
                    ))
                }
                "call/failed" -> {
                    dispatch(CallFailed(
                        callId = obj.getStringField("callId"),
                        reason = obj.getStringField("reason")
                    ))
                }
                "emergency/start" -> {
                    // Each of the decode-only branches below requires its payload key, and a
                    // decode failure drops the event.
                    dispatch(EmergencyStart(
                        emergency = json.decodeFromJsonElement(Emergency.serializer(), obj["emergency"]!!)
                    ))
                }
                "emergency/ack" -> {
                    dispatch(EmergencyAcked(
                        emergencyId = obj.getStringField("emergencyId"),
                        ack = json.decodeFromJsonElement(EmergencyAck.serializer(), obj["ack"]!!)
                    ))
                }
                "emergency/clear" -> {
                    dispatch(EmergencyCleared(
                        emergencyId = obj.getStringField("emergencyId")
                    ))
                }
                "qr-assist/request" -> {
                    dispatch(QrAssistIncoming(
                        request = json.decodeFromJsonElement(QrAssistRequest.serializer(), obj["request"]!!)
                    ))
                }
                "qr-assist/update" -> {
                    dispatch(QrAssistUpdate(
                        request = json.decodeFromJsonElement(QrAssistRequest.serializer(), obj["request"]!!)
                    ))
                }
                "read/state" -> {
                    // As in "stream/start", the conversation is identified inside a required
                    // "target" object.
                    val target = obj["target"]!!.jsonObject
                    dispatch(ReadState(
                        channelId = target["channelId"]?.jsonPrimitive?.contentOrNull,
                        peerId = target["peerId"]?.jsonPrimitive?.contentOrNull,
                        at = obj.getStringField("at")
                    ))
                }
                "user/profile" -> {
                    val userId = obj.getStringField("userId")
                    val displayName = obj.getStringField("displayName")
                    val avatarId = obj["avatarId"]?.jsonPrimitive?.contentOrNull
                    dispatch(UserProfile(userId, displayName, avatarId))
                }
            }
        } catch (e: Exception) {
            // Malformed events are dropped.
        }
    }

    /**
     * The element must be a JSON array, or the cast throws. Items are decoded in order into a list
     * pre-sized to the array length.
     */
    fun <T> decodeList(element: JsonElement, serializer: KSerializer<T>): ArrayList<T> {
        val array = element as JsonArray
        return array.mapTo(ArrayList(array.size)) { json.decodeFromJsonElement(serializer, it) }
    }

    /**
     * Decides under the lock whether to ignore the close, report an auth refusal, give up, or
     * retry. Listener calls and reconnect posting happen after the lock is released.
     */
    fun handleSocketClosed(sessionToken: Int, closeCode: Int?, closeReason: String?) {
        val now = SystemClock.elapsedRealtime()
        val classification: Any = synchronized(sessionHolder) {
            // Closes from a superseded session token are ignored entirely, so they cannot clear
            // state belonging to the current socket.
            if (!sessionHolder.matches(sessionToken)) {
                ClosureIgnored
            } else {
                sessionHolder.active = false
                sessionHolder.socket = null
                sessionHolder.openSocket = null

                // Close codes 4401 and 4403 count as an auth refusal. The client records it,
                // clears pendingToken and schedules no retry.
                if (closeCode != null && (closeCode == 4401 || closeCode == 4403)) {
                    sessionHolder.authRejected = true
                    sessionHolder.authRejections += 1
                    sessionHolder.started = false
                    sessionHolder.pendingToken = null
                    ClosureRefused(closeCode)
                } else if (sessionHolder.started) {
                    ClosureGiveUp
                } else {
                    // Each retry bumps the retry count and issues a new reconnectSeq as
                    // pendingToken. The posted ReconnectRunnable carries that value.
                    sessionHolder.retries += 1
                    sessionHolder.pendingToken = ++sessionHolder.reconnectSeq
                    // If "ready" arrived within the last 10 s, the delay is 0. A readyAt in the
                    // future falls outside 0..10000 and gets the backoff instead.
                    val readyAt = sessionHolder.readyAt
                    // Reconnect at once after a recent ready, otherwise back off up to 15 s.
                    val delay = if (readyAt != null && now - readyAt in 0L..10000L) {
                        0L
                    } else {
                        // The backoff is 1.6^retries seconds. Example: retries 1 gives 1600 ms, 3
                        // gives 4096 ms and 5 gives 10485 ms. From retries 6 on, 16777 ms or more
                        // is capped to 15000.
                        val exponentialBackoff = (1.6.pow(sessionHolder.retries) * 1000).toLong()
                        minOf(exponentialBackoff, 15000L)
                    }
                    ClosureRetry(sessionHolder.reconnectSeq, delay)
                }
            }
        }

        // An ignored close produces no listener events and leaves presence state untouched.
        if (classification is ClosureIgnored) return

        // Post-lock side effects
        synchronized(presenceState) {
            // Presence is reset so the next "ready" resends the full list.
            presenceState.limit = null
            presenceState.lastSent = null
            activeSession = null
        }
        cancelPendingReconnect()
        NetworkQualityMonitor.reset()
        // For a refusal, AuthRefused is delivered before EmptyStreamEvent, with an empty string
        // when no close reason was given.
        if (classification is ClosureRefused) {
            listener.invoke(AuthRefused(classification.code, closeReason ?: ""))
        }
        listener.invoke(EmptyStreamEvent)

        // Only the retry case schedules a reconnect. Refusal and give-up leave the client idle
        // until something calls connect().
        if (classification is ClosureRetry) {
            handler.postDelayed(ReconnectRunnable(this, classification.token, 0), classification.delayMs)
        }
    }

    /**
     * Follows a redirect to the home cell at most once per "ready". A missing homeCellId returns
     * before the streak counter changes.
     */
    fun handleWrongCell(obj: JsonObject) {
        val homeCell = obj["homeCellId"]?.jsonPrimitive?.contentOrNull ?: return
        val endpoints = obj["endpoints"] as? JsonObject
        val apiUrl = endpoints?.get("api")?.jsonPrimitive?.contentOrNull

        // The streak counts before the URL check, so a failed redirect still uses up the single
        // follow allowed.
        wrongCellStreak++
        if (wrongCellStreak > 1) {
            Log.w("pushtt-ws", "two cells in a row say we belong elsewhere (now $homeCell) — not following")
            return
        }

        // The move happens only if the reply carried an "api" endpoint and ApiClient.setBaseUrl
        // returned true.
        val moved = apiUrl != null && ApiClient.setBaseUrl(apiUrl)
        if (!moved) {
            Log.w("pushtt-ws", "served by $homeCell, but its address was not usable")
            return
        }

        Log.i("pushtt-ws", "moving to cell $homeCell")
        listener.invoke(CellChanged(ApiClient.baseUrl))
        // A reconnect is posted after 250 ms only when reconnectToken() returns a token. Otherwise
        // just the CellChanged event goes out.
        val token = sessionHolder.reconnectToken()
        if (token != null) {
            handler.postDelayed(ReconnectRunnable(this, token, 0), 250)
        }
    }

    // Binary frame layout (little-endian): kind byte, 32-bit value, 16-bit index, payload.
    fun sendMediaFrame(frameType: Int, sequenceIndex: Int, payloadBlob: ByteArray) {
        // Example: a 10-byte payload gives a 17-byte frame (1 kind byte, 4 for the int, 2 for the
        // short, then 10).
        val capacity = 1 + 4 + 2 + payloadBlob.size
        val buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(1.toByte())
        buffer.putInt(frameType)
        // Only the low 16 bits of the index are sent. Example: 70000 is sent as 4464.
        buffer.putShort((sequenceIndex and 0xFFFF).toShort())
        buffer.put(payloadBlob)
        // The frame is built before the session check, and with no open session it is discarded.
        val session = sessionHolder.openSession() ?: return
        (session as WebSocket).send(ByteString.of(*buffer.array()))
    }

    // Binary frame layout (little-endian): kind byte, control byte, 32-bit value, payload.
    fun sendControlFrame(controlType: Int, sequenceIndex: Int, payloadBlob: ByteArray) {
        // Example: a 10-byte payload gives a 16-byte frame.
        val capacity = 1 + 1 + 4 + payloadBlob.size
        val buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(3.toByte())
        // toByte keeps only the low 8 bits of controlType. The full 32-bit sequenceIndex follows.
        buffer.put(controlType.toByte())
        buffer.putInt(sequenceIndex)
        buffer.put(payloadBlob)
        val session = sessionHolder.openSession() ?: return
        (session as WebSocket).send(ByteString.of(*buffer.array()))
    }

    /**
     * Uses the same layout as sendMediaFrame, but with kind byte 4: a 32-bit frameType, the low 16
     * bits of the index, then the payload.
     */
    fun sendDataFrame(frameType: Int, sequenceIndex: Int, payloadBlob: ByteArray) {
        val capacity = 1 + 4 + 2 + payloadBlob.size
        val buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(4.toByte())
        buffer.putInt(frameType)
        buffer.putShort((sequenceIndex and 0xFFFF).toShort())
        buffer.put(payloadBlob)
        val session = sessionHolder.openSession() ?: return
        (session as WebSocket).send(ByteString.of(*buffer.array()))
    }

    /**
     * Removes only the runnable stored in reconnectTask, then clears the reference.
     */
    fun cancelPendingReconnect() {
        reconnectTask?.let { handler.removeCallbacks(it) }
        reconnectTask = null
    }

    /**
     * The peakRms argument is sent under "durationMs".
     */
    fun sendTalkEnd(peakRms: Int, streamId: Int?, attemptId: Int?) {
        talking = false
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "talk/end")
            // streamId takes precedence. attemptId is sent only without a streamId, and with
            // neither, the frame names no stream.
            if (streamId != null) put("streamId", streamId) else if (attemptId != null) put("attemptId", attemptId)
            put("durationMs", peakRms)
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * The target object gets channelId for type "channel" or peerId for type "peer". Any other
     * type leaves it empty, and "quick" is included only when quickAccepted is true.
     */
    fun sendTalkStart(
        target: ConnectionTarget,
        codec: String,
        envelope: CryptoEnvelope?,
        attemptId: Int?,
        quickAccepted: Boolean
    ) {
        talking = true
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "talk/start")
            put("codec", codec)
            if (attemptId != null) put("attemptId", attemptId)
            if (quickAccepted) put("quick", true)
            putJsonObject("target") {
                if (target.type == "channel") {
                    put("channelId", target.ref)
                }
                if (target.type == "peer") {
                    put("peerId", target.ref)
                }
            }
            if (envelope != null) {
                put("envelope", json.encodeToJsonElement(CryptoEnvelope.serializer(), envelope))
            }
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * The choice is stored before the session check, so videoEnabled keeps it even when the frame
     * cannot be sent.
     */
    fun sendVideoReceive(enabled: Boolean) {
        videoEnabled = enabled
        val session = sessionHolder.openSession() ?: return
        val msg = buildJsonObject {
            put("t", "video/receive")
            put("enabled", enabled)
        }.toString()
        (session as WebSocket).send(msg)
    }

    /**
     * Replaces the whole id list and then schedules a refresh on the main looper.
     */
    fun updatePresenceUserIds(userIds: ArrayList<String>) {
        synchronized(presenceState) {
            // Blank ids are dropped, and duplicates keep their first position. Example: [a, "", b,
            // a] becomes [a, b].
            presenceState.userIds = userIds
                .filter { id -> id.isNotEmpty() }
                .distinct()
        }
        // Removing before posting keeps at most one refreshTask queued, however many updates
        // arrive.
        handler.removeCallbacks(refreshTask)
        handler.post(refreshTask)
    }

    companion object {

        /**
         * Returns true only when "on" has the content "true". This covers both the JSON boolean
         * and the string "true"; a missing or non-primitive value gives false.
         */
        @JvmStatic
        fun parseOnFlag(obj: JsonObject): Boolean {
            return try {
                obj["on"]!!.jsonPrimitive.content == "true"
            } catch (e: Throwable) {
                false
            }
        }

        /**
         * Accepts a JSON number or a numeric string. Example: 640 or "640" give 640, while "6.5",
         * a missing key or a nested value give 0.
         */
        @JvmStatic
        fun parseIntField(obj: JsonObject, field: String): Int {
            return try {
                Integer.parseInt(obj[field]!!.jsonPrimitive.content)
            } catch (e: Throwable) {
                0
            }
        }

        /**
         * Builds the target from whichever ids are non-null. With both null, the "read" frame
         * carries an empty target.
         */
        @JvmStatic
        fun sendReadReceipt(client: RealtimeSocketClient, channelId: String?, peerId: String?) {
            val session = client.sessionHolder.openSession() ?: return
            val msg = buildJsonObject {
                put("t", "read")
                putJsonObject("target") {
                    if (channelId != null) put("channelId", channelId)
                    if (peerId != null) put("peerId", peerId)
                }
            }.toString()
            (session as WebSocket).send(msg)
        }

        /**
         * A missing key throws through the !! and a non-primitive value throws in jsonPrimitive.
         * Inside handleMessage, either failure drops the event. An explicit JSON null returns the
         * text "null".
         */
        @JvmStatic
        fun JsonObject.getStringField(field: String): String {
            return this[field]!!.jsonPrimitive.content
        }
    }
}
