/*
 * Stand-in for the app's own backend (https://backend.example: REST under /api/v1/..., realtime
 * socket at /ws), which cannot be reached here. A small working server on okhttp's mockwebserver:
 * accounts with salted SHA-256 password hashes, sign-up email codes, device activation codes,
 * orgs and users, session tokens, channels and membership, messages, location reports, org invites,
 * avatar photos, bridge enrolment tokens, and realtime events pushed over the WebSocket to connected
 * clients. All state is in
 * memory. The app is pointed at it with
 * the system property "backend.url" (read by ApiClient.baseUrl).
 */
package stubs.backend

import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.add
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import stubs.StandInServer
import okio.ByteString
import okio.ByteString.Companion.toByteString
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger

/** Thrown by a handler to answer with an HTTP error: status [code], body `{"error": message}`. */
class ApiFailure(val code: Int, message: String) : Exception(message)

class BackendStandIn : StandInServer<BackendStandIn>() {

    class Account(
        val id: String,
        var username: String,
        var displayName: String,
        var email: String?,
        var phone: String?,
        val salt: String,
        var passwordHash: String?,
        var orgId: String?,
        var orgRole: String?,
        var status: String = "offline",
        var statusMessage: String? = null,
        var avatarColor: String = "#FF7A00",
        var avatarId: String? = null,
        var disabledAt: String? = null,
        val devices: MutableList<Device> = CopyOnWriteArrayList(),
    )

    class InviteRec(val id: String, val orgId: String, val userId: String, val invitedByName: String, var expiresAt: String)

    class Device(val id: String, val publicKey: String, val name: String, val platform: String, val createdAt: String = java.time.Instant.now().toString())

    /** An enrolment token for a bridge phone: its kind ("radio", "ais", "adsb") and what enrolment answers. */
    class BridgeTokenRec(val kind: String, val orgId: String?, val receiverUrl: String?, val pollMs: Long, val totMs: Long,
                         var accountId: String? = null, val channelId: String? = null, val wrappedKey: String? = null)

    class OrgRec(val id: String, var name: String, var slug: String, var publicKey: String = "")

    class ChannelRec(
        val id: String,
        var name: String,
        var description: String,
        val type: String,
        val ownerId: String,
        val orgId: String?,
        val e2ee: Boolean,
        var quickConnect: Boolean = false,
        var p2pDispatch: Boolean = false,
        var p2pTaxi: Boolean = false,
        var taxiFareMode: String = "off",
        var taxiFareCurrency: String = "",
        var taxiCounterOffers: Boolean = false,
        val members: MutableMap<String, String> = ConcurrentHashMap(),
        val wrappedKeys: MutableMap<String, String> = ConcurrentHashMap(),
        val connected: MutableSet<String> = ConcurrentHashMap.newKeySet(),
    )

    class MessageRec(val json: JsonObject, val seq: Long) {
        val id get() = json["id"]!!.jsonPrimitive.content
        val channelId get() = json["channelId"]?.jsonPrimitive?.contentOrNull
        val peerId get() = json["peerId"]?.jsonPrimitive?.contentOrNull
        val senderId get() = json["senderId"]!!.jsonPrimitive.content
        val createdAt get() = json["createdAt"]!!.jsonPrimitive.content
    }

    private class Client(val socket: WebSocket) {
        @Volatile var userId: String? = null
        /** Whether this phone receives live video (video/receive); on until it says otherwise. */
        @Volatile var video = true
    }

    private val json = Json { ignoreUnknownKeys = true }
    private val random = SecureRandom()

    private val accounts = ConcurrentHashMap<String, Account>()
    private val orgs = ConcurrentHashMap<String, OrgRec>()
    private val sessions = ConcurrentHashMap<String, String>()
    private val emailCodes = ConcurrentHashMap<String, String>()
    private val activationCodes = ConcurrentHashMap<String, String>()
    private val channels = ConcurrentHashMap<String, ChannelRec>()
    private val messages = CopyOnWriteArrayList<MessageRec>()
    private val clients = CopyOnWriteArrayList<Client>()
    private val invites = CopyOnWriteArrayList<InviteRec>()
    private val avatars = ConcurrentHashMap<String, ByteArray>()
    private val bridgeTokens = ConcurrentHashMap<String, BridgeTokenRec>()
    /** Location pings each user's devices reported, by user id, in arrival order. */
    private val locations = ConcurrentHashMap<String, MutableList<JsonObject>>()
    /** Crash reports the app uploaded, in arrival order. */
    val crashReports = CopyOnWriteArrayList<JsonObject>()
    @Volatile private var messageSeq = 0L

    /** The base URL to give the app, e.g. "http://127.0.0.1:8787" (no trailing slash). */
    fun baseUrl(): String = server.url("/").toString().trimEnd('/')

    /** The location pings reported for [username], oldest first. */
    fun locationPings(username: String): List<JsonObject> =
        findByUsername(username)?.let { locations[it.id]?.toList() }.orEmpty()

    /** How many requests reached the stand-in. */
    fun requestCount(): Int = server.requestCount

    /** The latest sign-up code sent to [email], or null when none was sent. */
    fun lastEmailCode(email: String): String? = emailCodes[email.trim().lowercase()]

    /** The pending activation code of user [username], or null. */
    fun activationCodeFor(username: String): String? {
        val user = findByUsername(username) ?: return null
        return activationCodes.entries.firstOrNull { it.value == user.id }?.key
    }

    // ---- accounts, for the start command and the tests ----

    /** Creates an org; its creator is set with [addAccount]. */
    @Synchronized
    fun addOrg(name: String, slug: String): String {
        val org = OrgRec(newId("org"), name, slug)
        orgs[org.id] = org
        return org.id
    }

    /** Creates an account with a password (null: an account that must be activated with a code). */
    @Synchronized
    fun addAccount(username: String, password: String?, displayName: String = username, email: String? = null,
                   orgId: String? = null, orgRole: String? = null): String {
        if (findByUsername(username) != null) throw ApiFailure(409, "that username is taken")
        val salt = newToken(8)
        val acc = Account(newId("usr"), username, displayName, email?.lowercase(), null, salt,
            password?.let { hash(salt, it) }, orgId, if (orgId != null) orgRole ?: "user" else null)
        accounts[acc.id] = acc
        if (password == null) {
            val code = newCode(8)
            activationCodes[code] = acc.id
            println("[backend] activation code for $username: $code")
        }
        return acc.id
    }

    /** Invites user [username] to org [orgId] on behalf of [invitedByName]; the invite lasts 7 days. */
    @Synchronized
    fun addInvite(username: String, orgId: String, invitedByName: String = "an admin"): String {
        val user = findByUsername(username) ?: throw ApiFailure(404, "no such user")
        val invite = InviteRec(newId("inv"), orgId, user.id, invitedByName, Instant.now().plusSeconds(7 * 86400L).toString())
        invites += invite
        return invite.id
    }

    /** [invitedByName]'s invites to [username] expire now. */
    fun expireInvite(username: String, invitedByName: String) {
        val user = findByUsername(username) ?: throw ApiFailure(404, "no such user")
        invites.filter { it.userId == user.id && it.invitedByName == invitedByName }.forEach { it.expiresAt = now() }
    }

    /**
     * Makes an enrolment token for a bridge of [kind] ("radio", "ais" or "adsb") in org [orgId]; a
     * receiver bridge is told [receiverUrl] and [pollMs], a radio bridge its talk limit [totMs] and the
     * channel [channelId] it relays to (made a member on enrolment, with the channel key [wrappedKey]
     * sealed to its phone, as Console hands it; none: the Bridge waits for the key).
     */
    @Synchronized
    fun addBridgeToken(kind: String, orgId: String?, receiverUrl: String? = null, pollMs: Long = 20_000L,
                       totMs: Long = 60_000L, channelId: String? = null, wrappedKey: String? = null): String {
        val token = newToken(16)
        bridgeTokens[token] = BridgeTokenRec(kind, orgId, receiverUrl, pollMs, totMs, channelId = channelId, wrappedKey = wrappedKey)
        return token
    }

    /** The avatar photo user [username] uploaded last, or null. */
    fun avatarOf(username: String): ByteArray? = findByUsername(username)?.let { avatars[it.id] }

    // ---- HTTP ----

    /** GET paths (under /api/v1) whose answers, read from the state at once, reach the app this many ms late: a slow network. */
    val lateAnswers = ConcurrentHashMap<String, Long>()
    /** The geocoding stand-in that `GET /places?q=` asks (`stubs.geocoding.GeocodingStandIn`); none answers 502. */
    var geocodingUrl: String? = System.getProperty("geocoding.url")

    override fun dispatch(request: RecordedRequest): MockResponse {
        val target = request.path ?: "/"
        val path = target.substringBefore('?')
        val query = parseQuery(target.substringAfter('?', ""))
        if (path == "/ws") return openSocket(request)
        if (!path.startsWith("/api/v1/")) return error(404, "not found")
        val method = request.method ?: "GET"
        if (method == "POST" && (path == "/api/v1/me/avatar" || path == "/api/v1/messages/media")) {
            return try {
                val me = authenticate(request.getHeader("Authorization"))
                val result = if (path.endsWith("/media")) postMedia(me, request) else uploadAvatar(me, request)
                MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(result.toString())
            } catch (e: ApiFailure) {
                error(e.code, e.message ?: "error")
            }
        }
        if (method == "GET" && path.startsWith("/api/v1/media/")) return mediaResponse(request, path.removePrefix("/api/v1/media/"))
        if (method == "GET" && path == "/api/v1/apps/device-manager/latest") return deviceManagerApk(request)
        val body = request.body.readUtf8()
        return try {
            val result = route(method, path.removePrefix("/api/v1"), query, body, request.getHeader("Authorization"))
            MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(result.toString())
                .setBodyDelay(if (method == "GET") lateAnswers[path.removePrefix("/api/v1")] ?: 0 else 0, java.util.concurrent.TimeUnit.MILLISECONDS)
        } catch (e: ApiFailure) {
            error(e.code, e.message ?: "error")
        } catch (e: Exception) {
            error(400, "bad request: ${e.message}")
        }
    }

    /** POST /me/avatar, multipart/form-data with the image in part "file": keeps it as the user's avatar. */
    private fun uploadAvatar(me: Account, request: RecordedRequest): JsonElement {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "multipart body expected")
        val body = request.body.readByteArray()
        val text = String(body, Charsets.ISO_8859_1)
        val part = text.split("--$boundary").firstOrNull { it.contains("name=\"file\"") }
            ?: throw ApiFailure(400, "file is required")
        val start = text.indexOf(part) + part.indexOf("\r\n\r\n") + 4
        val end = text.indexOf("\r\n--$boundary", start)
        if (part.indexOf("\r\n\r\n") < 0 || end < start) throw ApiFailure(400, "file is required")
        val image = body.copyOfRange(start, end)
        if (image.isEmpty()) throw ApiFailure(400, "file is empty")
        avatars[me.id] = image
        val avatarId = newId("av")
        me.avatarId = avatarId
        return buildJsonObject { put("avatarUrl", "/avatars/$avatarId") }
    }

    private fun error(code: Int, message: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json")
        .setBody(buildJsonObject { put("error", message) }.toString())

    /** The phone is offline (StartApp's network:off): every request fails. */
    @Volatile var offline = false

    private fun route(method: String, path: String, query: Map<String, String>, body: String, auth: String?): JsonElement {
        if (offline) throw ApiFailure(503, "offline")
        val seg = path.trim('/').split('/')
        val input = if (body.isBlank()) JsonObject(emptyMap()) else json.parseToJsonElement(body).let {
            it as? JsonObject ?: JsonObject(emptyMap())
        }
        // Sign-in and sign-up need no session.
        when ("$method $path") {
            "POST /auth/login" -> return login(input)
            "POST /auth/register" -> return register(input)
            "POST /auth/email-code" -> return sendEmailCode(input)
            "POST /auth/activate" -> return activate(input)
            "POST /bridge/enrol" -> return enrolBridge(input, auth)
            "POST /bridge/traffic" -> return bridgeTraffic(body, auth)
            "POST /devices/enrol" -> return enrolHandset(input, auth)
        }
        val me = authenticate(auth)
        return when {
            method == "GET" && path == "/me" -> buildJsonObject {
                put("user", userJson(me, self = true))
                put("org", me.orgId?.let { orgs[it] }?.let { orgJson(it) } ?: JsonNull)
                put("phone", me.phone?.let { JsonPrimitive(it) } ?: JsonNull)
                put("plan", planJson(me))
            }
            method == "POST" && path == "/auth/logout" -> {
                sessions.remove(bearer(auth))
                ok()
            }
            method == "GET" && path == "/me/org-invites" -> buildJsonObject {
                val current = now()
                put("invites", JsonArray(invites.filter { it.userId == me.id && it.expiresAt > current }.mapNotNull { inv ->
                    val org = orgs[inv.orgId] ?: return@mapNotNull null
                    buildJsonObject {
                        put("id", inv.id)
                        put("orgId", org.id)
                        put("orgName", org.name)
                        put("invitedByName", inv.invitedByName)
                        putJsonArray("consequences") {
                            add("${org.name}'s admins manage your account and its devices")
                            add("${org.name}'s policy decides what is kept of your conversations")
                        }
                        put("expiresAt", inv.expiresAt)
                    }
                }))
            }
            // Joining the org of an invite of mine (one past its expiry: 410), or declining it.
            method == "POST" && seg.size == 3 && seg[0] == "org-invites" && seg[2] in setOf("accept", "decline") -> {
                val invite = invites.firstOrNull { it.id == seg[1] && it.userId == me.id } ?: throw ApiFailure(404, "no such invite")
                if (seg[2] == "accept") {
                    if (invite.expiresAt <= now()) throw ApiFailure(410, "the invite has expired")
                    if (me.orgId != null) throw ApiFailure(409, "already in an org")
                    me.orgId = (orgs[invite.orgId] ?: throw ApiFailure(404, "no such org")).id
                    me.orgRole = "user"
                    invites.removeIf { it.userId == me.id && it.orgId == invite.orgId }
                } else invites.remove(invite)
                ok()
            }
            // A new org, its maker its admin, at a handle of 2 to 31 lowercase letters, digits and dashes that no org has.
            method == "POST" && path == "/orgs" -> {
                if (me.orgId != null) throw ApiFailure(409, "already in an org")
                val name = input.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "name is required")
                val slug = input.str("slug")?.takeIf { Regex("[a-z0-9-]{2,31}").matches(it) } ?: throw ApiFailure(400, "handle: 2 to 31 of a-z, 0-9 and -")
                if (orgs.values.any { it.slug == slug }) throw ApiFailure(409, "that handle is taken")
                me.orgId = addOrg(name, slug)
                me.orgRole = "admin"
                buildJsonObject { put("org", orgJson(orgs[me.orgId]!!)) }
            }
            method == "GET" && path == "/devices" -> buildJsonObject {
                put("devices", JsonArray(me.devices.map { deviceJson(it) }))
            }
            method == "POST" && path == "/devices" -> {
                val device = addDevice(me, input.str("publicKey") ?: throw ApiFailure(400, "publicKey is required"),
                    input.str("name") ?: "device", input.str("platform") ?: "android")
                buildJsonObject { put("device", deviceJson(device)) }
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "devices" -> {
                if (!me.devices.removeIf { it.id == seg[1] }) throw ApiFailure(404, "no such device")
                ok()
            }
            method == "GET" && path == "/org" -> buildJsonObject { put("org", orgJson(requireOrg(me))) }
            method == "PATCH" && path == "/org/settings" -> saveOrgSettings(me, input)
            method == "GET" && path == "/org/users" -> {
                val org = requireOrg(me)
                buildJsonObject {
                    put("users", JsonArray(accounts.values.filter { it.orgId == org.id }.sortedBy { it.username }.map { u ->
                        buildJsonObject {
                            put("id", u.id)
                            put("username", u.username)
                            put("displayName", u.displayName)
                            put("orgRole", u.orgRole ?: "user")
                            put("hasPassword", u.passwordHash != null)
                            put("pendingActivation", activationCodes.values.any { it == u.id }.let { if (it) JsonPrimitive(true) else JsonNull })
                            put("disabledAt", u.disabledAt?.let { JsonPrimitive(it) } ?: JsonNull)
                            put("avatarColor", u.avatarColor)
                        }
                    }))
                }
            }
            method == "POST" && path == "/org/users" -> {
                val org = requireOrg(me)
                requireAdmin(me)
                val username = input.str("username")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "username is required")
                val id = addAccount(username, null, input.str("displayName") ?: username, input.str("email")?.ifBlank { null }, org.id, input.str("orgRole"))
                buildJsonObject {
                    put("user", userJson(accounts[id]!!))
                    put("code", activationCodes.entries.first { it.value == id }.key)
                }
            }
            method == "POST" && seg.size == 4 && seg[0] == "org" && seg[1] == "users" && seg[3] in setOf("activation", "activation-code") -> {
                val user = orgUser(me, seg[2])
                activationCodes.values.removeIf { it == user.id }
                val code = newCode(8)
                activationCodes[code] = user.id
                println("[backend] activation code for ${user.username}: $code")
                buildJsonObject { put("code", code) }
            }
            method == "POST" && seg.size == 4 && seg[0] == "org" && seg[1] == "users" && seg[3] == "disabled" -> {
                val user = orgUser(me, seg[2])
                val disabled = input["disabled"]?.jsonPrimitive?.booleanOrNull ?: true
                user.disabledAt = if (disabled) now() else null
                // A disabled user's sessions end.
                if (disabled) sessions.values.removeIf { it == user.id }
                ok()
            }
            method == "GET" && path == "/channels" -> buildJsonObject {
                put("channels", JsonArray(channelsOf(me).map { channelJson(it, me) }))
            }
            method == "POST" && path == "/channels" -> createChannel(me, input)
            method == "POST" && path == "/channels/join" -> {
                // By id (a directory entry) or by name.
                val byId = input.str("channelId")
                val name = input.str("name")?.trim() ?: byId ?: throw ApiFailure(400, "name is required")
                val channel = channels.values.firstOrNull { (if (byId != null) it.id == byId else it.name.equals(name, true)) && it.type != "private" &&
                    (it.orgId == null || it.orgId == me.orgId) } ?: throw ApiFailure(404, "no channel with that name")
                channel.members.putIfAbsent(me.id, "member")
                pushTo(channel.members.keys - me.id, event("channel/role") {
                    put("channelId", channel.id); put("userId", me.id); put("role", "member")
                })
                pushTo(setOf(me.id), event("channel/joined") { put("channel", channelJson(channel, me)) })
                buildJsonObject { put("channel", channelJson(channel, me)) }
            }
            seg.size == 2 && seg[0] == "channels" -> {
                val channel = channels[seg[1]] ?: throw ApiFailure(404, "no such channel")
                if (me.id !in channel.members) throw ApiFailure(403, "not a member of this channel")
                if (method == "GET") return buildJsonObject { put("channel", channelJson(channel, me)) }
                if (method != "POST" && method != "PATCH") throw ApiFailure(405, "method not allowed")
                if (channel.members[me.id] != "owner") throw ApiFailure(403, "only the channel owner can change it")
                input.str("name")?.let { channel.name = it }
                input.str("description")?.let { channel.description = it }
                input.bool("quickConnect")?.let { channel.quickConnect = it }
                input.bool("p2pDispatch")?.let { channel.p2pDispatch = it }
                input.bool("p2pTaxi")?.let { channel.p2pTaxi = it }
                input.str("taxiFareMode")?.let { channel.taxiFareMode = it }
                input.str("taxiFareCurrency")?.let { channel.taxiFareCurrency = it }
                input.bool("taxiCounterOffers")?.let { channel.taxiCounterOffers = it }
                pushTo(channel.members.keys, event("channel/update") {
                    put("channelId", channel.id); put("name", channel.name); put("description", channel.description)
                    put("quickConnect", channel.quickConnect); put("p2pDispatch", channel.p2pDispatch)
                    put("p2pTaxi", channel.p2pTaxi); put("taxiFareMode", channel.taxiFareMode)
                    put("taxiFareCurrency", channel.taxiFareCurrency); put("taxiCounterOffers", channel.taxiCounterOffers)
                })
                buildJsonObject { put("channel", channelJson(channel, me)) }
            }
            method == "GET" && seg.size == 3 && seg[0] == "channels" && seg[2] == "members" -> {
                val channel = memberChannel(me, seg[1])
                buildJsonObject {
                    put("members", JsonArray(channel.members.mapNotNull { (id, role) ->
                        accounts[id]?.let { u ->
                            buildJsonObject {
                                put("id", u.id); put("username", u.username); put("displayName", u.displayName)
                                put("role", role); put("publicKey", u.devices.firstOrNull()?.publicKey ?: "")
                                put("hasKey", channel.wrappedKeys.containsKey(u.id)); put("status", statusOf(u))
                                put("taxiDriver", memberFlag(channel.id, u.id, "taxiDriver")); put("audio", memberFlag(channel.id, u.id, "audio"))
                            }
                        }
                    }))
                }
            }
            // A channel or person this user mutes ("muted"); a channel only while a member.
            method == "PUT" && seg.size == 4 && seg[0] == "me" && seg[1] == "targets" -> {
                val muted = input.bool("muted") ?: throw ApiFailure(400, "muted is required")
                val channel = if (seg[2] == "channel") memberChannel(me, seg[3]) else null
                if (channel == null && (seg[2] != "user" || accounts[seg[3]] == null)) throw ApiFailure(404, "no such ${seg[2]}")
                if (muted) mutedTargets.add("${me.id}/${seg[2]}/${seg[3]}") else mutedTargets.remove("${me.id}/${seg[2]}/${seg[3]}")
                buildJsonObject { channel?.let { put("channel", channelJson(it, me)) } }
            }
            method == "DELETE" && seg.size == 4 && seg[0] == "channels" && seg[2] == "members" && seg[3] == "me" -> {
                val channel = memberChannel(me, seg[1])
                channel.members.remove(me.id)
                channel.connected.remove(me.id)
                pushTo(setOf(me.id), event("channel/removed") { put("channelId", channel.id); put("reason", "left") })
                ok()
            }
            method == "POST" && path == "/messages/text" -> postMessage(me, input)
            method == "GET" && path == "/messages/history" -> {
                val limit = query["limit"]?.toIntOrNull()?.coerceIn(1, 500) ?: 60
                val list = visibleMessages(me).filter { m ->
                    when {
                        query["channelId"] != null -> m.channelId == query["channelId"]
                        query["peerId"] != null -> m.channelId == null &&
                            (m.peerId == query["peerId"] && m.senderId == me.id || m.senderId == query["peerId"] && m.peerId == me.id)
                        else -> false
                    }
                }.takeLast(limit)
                buildJsonObject { put("messages", JsonArray(list.map { it.json })) }
            }
            method == "GET" && path == "/messages/backfill" -> {
                val since = query["since"].orEmpty()
                val limit = query["limit"]?.toIntOrNull()?.coerceIn(1, 500) ?: 200
                val after = visibleMessages(me).filter { it.createdAt > since }
                val page = after.take(limit)
                buildJsonObject {
                    put("messages", JsonArray(page.map { it.json }))
                    put("truncated", after.size > page.size)
                    put("until", page.lastOrNull()?.createdAt ?: since.ifEmpty { now() })
                }
            }
            method == "POST" && path == "/locations" -> reportLocations(me, input)
            method == "POST" && path == "/crash" -> { crashReports.add(input); ok() }
            // --- home routes ---
            method == "GET" && path == "/directory" -> buildJsonObject {
                put("entries", JsonArray(directory(me, query["q"].orEmpty()).map { directoryJson(it, me) }))
            }
            // The place search: the geocoding service's answer, as it is.
            method == "GET" && path == "/places" -> Json.parseToJsonElement(java.net.URL((geocodingUrl ?: throw ApiFailure(502, "no geocoding service")) +
                "search?q=" + java.net.URLEncoder.encode(query["q"].orEmpty(), "UTF-8")).readText())

            // --- chat routes ---
            seg.size == 5 && seg[0] == "channels" && seg[2] == "members" && method == "PUT" ->
                changeMember(me, memberChannel(me, seg[1]), seg[3], seg[4], input)
            method == "DELETE" && seg.size == 4 && seg[0] == "channels" && seg[2] == "members" ->
                removeMember(me, memberChannel(me, seg[1]), seg[3])

            // --- contacts routes ---
            method == "GET" && path == "/contacts" -> buildJsonObject {
                val contacts = contactsOf(me)
                val requests = contactRequests[me.id].orEmpty().mapNotNull { accounts[it] }.filter { it !in contacts }
                put("contacts", JsonArray(contacts.map { contactJson(it) } + requests.map { contactJson(it, "incoming") }))
            }
            // POST /contacts/{id}/accept: a received request's sender becomes a contact of both.
            method == "POST" && seg.size == 3 && seg[0] == "contacts" && seg[2] == "accept" -> {
                if (contactRequests[me.id]?.remove(seg[1]) != true) throw ApiFailure(404, "no contact request from them")
                acceptedContacts.getOrPut(me.id) { ConcurrentHashMap.newKeySet() }.add(seg[1])
                acceptedContacts.getOrPut(seg[1]) { ConcurrentHashMap.newKeySet() }.add(me.id)
                removedContacts[me.id]?.remove(seg[1])
                buildJsonObject { put("ok", true) }
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "contacts" -> {
                val other = contactsOf(me).firstOrNull { it.id == seg[1] } ?: throw ApiFailure(404, "not one of your contacts")
                if (other.orgId != null && other.orgId == me.orgId) throw ApiFailure(409, "people of your organisation stay in your contacts")
                removedContacts.getOrPut(me.id) { ConcurrentHashMap.newKeySet() }.add(other.id)
                buildJsonObject { put("ok", true) }
            }
            method == "GET" && path == "/contact-groups" -> buildJsonObject {
                put("groups", JsonArray(contactGroups.values.filter { it.ownerId == me.id }.sortedBy { it.name.lowercase() }.map { groupJson(it) }))
            }
            method == "POST" && path == "/contact-groups" -> {
                val name = input.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "name is required")
                val group = GroupRec(newId("grp"), me.id, name, groupMembers(me, input))
                contactGroups[group.id] = group
                buildJsonObject { put("group", groupJson(group)) }
            }
            seg.size == 2 && seg[0] == "contact-groups" -> {
                val group = contactGroups[seg[1]]?.takeIf { it.ownerId == me.id } ?: throw ApiFailure(404, "no such group")
                when (method) {
                    "DELETE" -> { contactGroups.remove(group.id); ok() }
                    "PATCH" -> {
                        input.str("name")?.trim()?.takeIf { it.isNotEmpty() }?.let { group.name = it }
                        if ("memberIds" in input) group.memberIds = groupMembers(me, input)
                        buildJsonObject { put("group", groupJson(group)) }
                    }
                    else -> throw ApiFailure(405, "method not allowed")
                }
            }
            method == "GET" && path == "/org/people" -> {
                val org = requireOrg(me)
                val q = query["q"].orEmpty().trim().lowercase()
                val limit = query["limit"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
                val found = accounts.values.filter { it.orgId == org.id && it.id != me.id &&
                    (it.username.contains(q) || it.displayName.lowercase().contains(q)) }.sortedBy { it.username }
                buildJsonObject {
                    put("people", JsonArray(found.take(limit).map { userJson(it) }))
                    put("nextCursor", JsonNull)
                }
            }

            // --- voice3 routes ---

            // --- offgrid routes ---

            // --- maps routes ---
            method == "GET" && path == "/org/locations" -> orgLocations(me)

            // --- dispatch3 routes ---
            method == "GET" && seg.size == 3 && seg[0] == "channels" && seg[2] == "taxi-site" -> buildJsonObject { put("site", taxiSite(me, seg[1])) }
            method == "PUT" && seg.size == 3 && seg[0] == "channels" && seg[2] == "taxi-site" -> buildJsonObject { put("site", saveTaxiSite(me, seg[1], input)) }
            method == "POST" && path == "/dispatch-routes" -> createRoute(me, input)
            method == "GET" && path == "/dispatch-routes" -> buildJsonObject {
                put("routes", JsonArray(routes.values.filter { it.assigneeId == me.id }.map { it.json }))
            }
            method == "GET" && path == "/dispatch-routes/sent" -> buildJsonObject {
                put("routes", JsonArray(routes.values.filter { it.dispatcherId == me.id }.map { it.json }))
            }
            method == "POST" && seg.size == 3 && seg[0] == "dispatch-routes" && seg[2] == "guest-link" -> guestLink(me, seg[1], input)
            method == "PATCH" && seg.size == 2 && seg[0] == "dispatch-routes" -> buildJsonObject { put("dispatch", moveRoute(me, seg[1], input)) }
            method == "POST" && path == "/dispatch-offers/candidates" -> offerCandidates(me, input)
            method == "POST" && path == "/dispatch-offers" -> postOffer(me, input)
            method == "GET" && path == "/dispatch-offers" -> buildJsonObject {
                put("offers", JsonArray(offers.values.filter { me.id == it.dispatcherId || me.id in it.candidateUsers() }.map { offerJson(it, me) }))
            }
            method == "POST" && seg.size == 3 && seg[0] == "dispatch-offers" && seg[2] == "accept" -> takeOffer(me, candidateOffer(me, seg[1]), null)
            method == "POST" && seg.size == 3 && seg[0] == "dispatch-offers" && seg[2] == "decline" -> {
                val offer = candidateOffer(me, seg[1])
                offer.declined.add(me.id)
                changedOffer(offer)
                buildJsonObject { put("offer", offerJson(offer, me)) }
            }
            method == "POST" && seg.size == 4 && seg[0] == "dispatch-offers" && seg[3] == "quote" -> {
                val offer = candidateOffer(me, seg[1])
                if (offer.fareMode != "negotiated") throw ApiFailure(409, "this job has a fixed fare")
                val cents = input.int("priceCents")?.takeIf { it > 0 } ?: throw ApiFailure(400, "priceCents must be above zero")
                offer.quotes[me.id] = cents
                offer.fareStates[me.id] = "quoted"
                changedOffer(offer)
                buildJsonObject { put("offer", offerJson(offer, me)) }
            }
            method == "POST" && seg.size == 5 && seg[0] == "dispatch-offers" && seg[3] == "counter" -> {
                val offer = candidateOffer(me, seg[1])
                if (offer.fareStates[me.id] != "countered") throw ApiFailure(409, "there is no counteroffer to answer")
                if (seg[4] == "accept") takeOffer(me, offer, offer.counters[me.id]) else {
                    offer.fareStates[me.id] = "rejected"
                    changedOffer(offer)
                    buildJsonObject { put("offer", offerJson(offer, me)) }
                }
            }

            // --- phone routes ---
            method == "POST" && path == "/me/delete" -> deleteAccount(me, input)
            method == "GET" && path == "/device-policy" -> {
                val policy = me.orgId?.let { devicePolicies[it] } ?: throw ApiFailure(404, "no device policy")
                buildJsonObject { put("policy", policy.first); put("version", policy.second) }
            }
            method == "POST" && path == "/device-policy/report" -> {
                complianceReports[me.id] = input
                ok()
            }
            method == "GET" && path == "/org/managed-devices" -> {
                requireAdmin(me)
                val org = requireOrg(me)
                buildJsonObject {
                    put("devices", JsonArray(accounts.values.filter { it.orgId == org.id }.mapNotNull { u ->
                        val report = complianceReports[u.id]?.takeIf { it.str("managed") != "none" } ?: return@mapNotNull null
                        buildJsonObject {
                            put("id", "hs_" + u.id); put("userId", u.id)
                            put("model", "${u.username}'s phone, Android ${report.str("osVersion").orEmpty()}, policy v${report.int("appliedVersion") ?: 0}")
                        }
                    } + handsets.values.filter { it.orgId == org.id }.map { h ->
                        buildJsonObject { put("id", h.id); put("model", "${h.model} (${h.label})"); put("serial", h.serial) }
                    }))
                }
            }
            method == "POST" && path == "/org/enrolment-tokens" -> {
                requireAdmin(me)
                val token = newToken(16)
                enrolmentTokens[token] = EnrolmentTokenRec(requireOrg(me).id, input.str("label") ?: "Handset", input.str("userId"))
                buildJsonObject {
                    putJsonObject("enrolment") { put("token", token); put("label", input.str("label") ?: "Handset") }
                    // The QR's provisioning payload, once a Device Manager signing checksum is set (signingChecksum).
                    signingChecksum?.let { sum -> putJsonObject("provisioningPayload") {
                        put("android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME", "tt.push.app/tt.push.app.mdm.PushttDeviceAdmin")
                        put("android.app.extra.PROVISIONING_DEVICE_ADMIN_SIGNATURE_CHECKSUM", sum)
                        put("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_DOWNLOAD_LOCATION", baseUrl() + "/api/v1/apps/device-manager/latest")
                        putJsonObject("android.app.extra.PROVISIONING_ADMIN_EXTRAS_BUNDLE") { put("enrolment_token", token) }
                    } }
                }
            }
            method == "GET" && path == "/store/catalogue" -> buildJsonObject { put("products", JsonArray(catalogue.map { productJson(it) })) }
            method == "GET" && path == "/store/taxi-driver" -> taxiDriverJson(me)
            // Starting the taxi-driver plan charges the billing service, where nothing here is paid.
            method == "POST" && path == "/store/taxi-driver" -> throw ApiFailure(402, "payment required")
            method == "DELETE" && path == "/store/taxi-driver" -> {
                taxiDriverPlans.remove(me.id) ?: throw ApiFailure(409, "no taxi-driver plan to stop")
                ok()
            }
            method == "GET" && path == "/store/wallet" -> buildJsonObject {
                putJsonObject("wallet") { put("balanceCents", wallets[requireOrg(me).id] ?: 0L) }
            }
            method == "POST" && path == "/store/topup" -> topUp(me, input)
            method == "POST" && path == "/store/esims" -> buyEsims(me, input)
            method == "GET" && path == "/store/esims" -> { requireAdmin(me); buildJsonObject { put("esims", JsonArray(esims.values.filter { it.orgId == requireOrg(me).id }.map { esimJson(it) })) } }
            method == "GET" && path == "/me/esims" -> buildJsonObject {
                put("esims", JsonArray(esims.values.filter { it.userId == me.id && (query["archived"] == "1" || it.archivedAt == null) }.map { esimJson(it) }))
            }
            // The org's plan subscriptions (PlanScreens' renewal controls): none unless a test's addSubscription made one.
            method == "GET" && path == "/store/subscriptions" -> buildJsonObject {
                put("subscriptions", JsonArray(subscriptions.filter { it.value.first == requireOrg(me).id }.map { (id, s) -> buildJsonObject { put("id", id); put("renewing", s.second) } }))
            }
            method == "POST" && seg.size == 4 && seg[0] == "store" && seg[1] == "subscriptions" && seg[3] == "stop-renewal" -> {
                requireAdmin(me)
                val sub = subscriptions[seg[2]]?.takeIf { it.first == requireOrg(me).id } ?: throw ApiFailure(404, "no such subscription")
                if (!sub.second) throw ApiFailure(409, "that plan does not renew")
                subscriptions[seg[2]] = sub.first to false
                ok()
            }
            method == "POST" && seg.size == 2 && seg[0] == "emergency" -> {
                emergencies.add("${me.username} ${seg[1]} ${input.bool("activate") == true}")
                if (input.bool("activate") == true) raiseEmergency(me, memberChannel(me, seg[1].removePrefix("c:")))
                ok()
            }
            method == "POST" && seg.size == 3 && seg[0] == "emergency" && seg[2] == "ack" -> {
                val e = openEmergencies[seg[1]] ?: throw ApiFailure(404, "no such emergency")
                val channel = memberChannel(me, e["channelId"]!!.jsonPrimitive.content)
                if (e["acks"]!!.jsonArray.any { it.jsonObject.str("userId") == me.id }) throw ApiFailure(409, "acknowledged already")
                val ack = buildJsonObject { put("userId", me.id); put("userName", me.displayName); put("at", Instant.now().toString()) }
                openEmergencies[seg[1]] = JsonObject(e + ("acks" to JsonArray(e["acks"]!!.jsonArray + ack)))
                pushTo(channel.members.keys, event("emergency/ack") { put("emergencyId", seg[1]); put("ack", ack) })
                ok()
            }
            method == "POST" && seg.size == 3 && seg[0] == "emergency" && seg[2] == "clear" -> {
                val e = openEmergencies[seg[1]] ?: throw ApiFailure(404, "no such emergency")
                val channel = memberChannel(me, e["channelId"]!!.jsonPrimitive.content)
                openEmergencies.remove(seg[1])
                pushTo(channel.members.keys, event("emergency/clear") { put("emergencyId", seg[1]) })
                ok()
            }

            // --- time off and availability ---
            method == "GET" && path == "/time-off" -> buildJsonObject {
                put("entries", JsonArray(timeOff.values.filter { it["userId"]!!.jsonPrimitive.content == me.id }.reversed()))
            }
            method == "POST" && path == "/time-off" -> buildJsonObject { put("entry", askTimeOff(me, input)) }
            method == "POST" && seg.size == 3 && seg[0] == "time-off" && seg[2] == "decide" -> buildJsonObject {
                put("entry", decideTimeOff(me, seg[1], input.str("state") ?: throw ApiFailure(400, "state is required")))
            }
            method == "GET" && path == "/availability" -> buildJsonObject {
                val windows = availabilityWindows.filter { it["userId"]!!.jsonPrimitive.content == me.id }
                put("windows", JsonArray(windows))
                put("exceptions", JsonArray(availabilityExceptions.values.filter { it["userId"]!!.jsonPrimitive.content == me.id }))
                put("stated", windows.isNotEmpty())
            }
            method == "PUT" && path == "/availability" -> {
                val windows = (input["windows"] as? JsonArray ?: throw ApiFailure(400, "windows are required")).map { it.jsonObject }
                val outside = windows.any { w -> val (d, s, e) = listOf("weekday", "startsMin", "endsMin").map { (w[it] as? JsonPrimitive)?.intOrNull ?: -1 }; d !in 0..6 || s < 0 || e > 1440 || e <= s }
                if (outside) throw ApiFailure(400, "a window is outside its day")
                availabilityWindows.removeAll { it["userId"]!!.jsonPrimitive.content == me.id }
                windows.forEach { w -> availabilityWindows.add(JsonObject(w + mapOf("id" to JsonPrimitive(newId("aw")), "userId" to JsonPrimitive(me.id)))) }
                ok()
            }
            method == "POST" && path == "/availability/exceptions" -> {
                val date = input.str("date")?.takeIf { DATE.matches(it) } ?: throw ApiFailure(400, "date is required (YYYY-MM-DD)")
                val exception = buildJsonObject {
                    put("id", newId("ax")); put("userId", me.id); put("date", date); put("kind", input.str("kind") ?: "unavailable")
                    input.str("note")?.let { put("note", it) }
                }
                availabilityExceptions[exception["id"]!!.jsonPrimitive.content] = exception
                buildJsonObject { put("exception", exception) }
            }
            method == "DELETE" && seg.size == 3 && seg[0] == "availability" && seg[1] == "exceptions" -> {
                if (availabilityExceptions[seg[2]]?.get("userId")?.jsonPrimitive?.content != me.id) throw ApiFailure(404, "no such exception")
                availabilityExceptions.remove(seg[2])
                ok()
            }
            seg.firstOrNull() in listOf("shifts", "shift-trades", "time-entries") -> shiftCall(me, method, seg)

            // --- traffic routes ---
            method == "GET" && path == "/facilities" -> buildJsonObject {
                put("facilities", JsonArray(facilities.values.filter { it.orgId == me.orgId }.map { facilityJson(it) }))
            }
            method == "GET" && seg.size == 3 && seg[0] == "facilities" && seg[2] == "traffic" -> facilityTraffic(me, seg[1])
            method == "GET" && seg.size == 3 && seg[0] == "facilities" && seg[2] == "board" -> facilityBoard(me, seg[1])
            method == "GET" && seg.size == 5 && seg[0] == "facilities" && seg[2] == "aircraft" && seg[4] == "trail" ->
                aircraftTrail(me, seg[1], seg[3], query["hours"]?.toIntOrNull() ?: 24)
            // GET /airports?q= ("Add a place"'s Airport tab): the airports whose code, name or city holds the query (any case).
            method == "GET" && path == "/airports" -> buildJsonObject {
                val q = query["q"].orEmpty().trim()
                put("airports", JsonArray(if (q.isEmpty()) emptyList() else airports.filter { a ->
                    listOf("ident", "iata", "name", "city").any { a[it]?.jsonPrimitive?.content?.contains(q, ignoreCase = true) == true } }))
            }
            // POST /facilities (the traffic map's "Add a place"): an airport, port or place of the org, with its radius.
            method == "POST" && path == "/facilities" -> {
                val lat = input.num("lat")?.takeIf { it in -90.0..90.0 } ?: throw ApiFailure(400, "latitude must be within -90..90")
                val lon = input.num("lon")?.takeIf { it in -180.0..180.0 } ?: throw ApiFailure(400, "longitude must be within -180..180")
                val name = input.str("name")?.takeIf { it.isNotBlank() } ?: throw ApiFailure(400, "name is required")
                facilityJson(facilities[addFacility(me.orgId ?: throw ApiFailure(403, "no org"), input.str("kind") ?: "site", name,
                    input.str("code").orEmpty(), lat, lon, input.num("radiusKm") ?: 20.0)]!!)
            }

            // --- camera routes ---

            path.startsWith("/mail/") -> mail(me, method, seg.drop(1), query, input)
            path.startsWith("/phone/") -> phone(me, method, seg.drop(1), query, input)
            // --- facilities and their weather ---
            method == "GET" && seg.size == 3 && seg[0] == "facilities" && seg[2] == "weather" -> {
                val f = facilities[seg[1]]?.takeIf { it.orgId == me.orgId } ?: throw ApiFailure(404, "no such facility")
                try {
                    weather.facilityWeather(facilityJson(f), f.code, f.lat, f.lon)
                } catch (e: stubs.weather.WeatherStandIn.Silent) {
                    throw ApiFailure(504, "weather service timeout")
                }
            }
            method == "GET" && seg.size == 3 && seg[0] == "facilities" && seg[2] == "weather-map" -> {
                val f = facilities[seg[1]]?.takeIf { it.orgId == me.orgId } ?: throw ApiFailure(404, "no such facility")
                try {
                    weather.weatherMap(facilityJson(f), query["lat"]?.toDoubleOrNull() ?: f.lat, query["lon"]?.toDoubleOrNull() ?: f.lon,
                        query["latSpan"]?.toDoubleOrNull() ?: 4.0, query["lonSpan"]?.toDoubleOrNull() ?: 6.0)
                } catch (e: stubs.weather.WeatherStandIn.Silent) {
                    throw ApiFailure(504, "weather service timeout")
                }
            }
            // The user's storm alerts of a facility (off until saved); a PUT leaves out the switches at their defaults.
            (method == "GET" || method == "PUT") && seg.size == 3 && seg[0] == "facilities" && seg[2] == "weather-alerts" -> {
                val f = facilityOf(me, seg[1])
                val saved = weatherAlerts.getOrPut("${me.id}:${f.id}") { mutableMapOf("enabled" to false, "hurricanes" to true,
                    "tropicalStorms" to true, "depressions" to false, "warnings" to true) }
                if (method == "PUT") saved.keys.forEach { key -> saved[key] = input.bool(key) ?: (key != "enabled" && key != "depressions") }
                buildJsonObject { put("preference", buildJsonObject {
                    put("facilityId", f.id); put("facilityName", f.name); put("facilityCode", f.code)
                    saved.forEach { (key, on) -> put(key, on) }
                }) }
            }
            method == "GET" && seg.size == 4 && seg[0] == "org" && seg[1] == "locations" && seg[3] == "trail" ->
                unitTrail(me, seg[2], query["hours"]?.toLongOrNull() ?: 24)
            // One user by exact e-mail, phone or username (the People search's lookup beyond the org).
            method == "GET" && path == "/users/lookup" -> {
                val email = query["email"]?.trim()?.lowercase()
                val phone = query["phone"]?.trim()
                val username = query["username"]?.trim()?.lowercase()
                val user = accounts.values.firstOrNull { it.disabledAt == null && it.passwordHash != null &&
                    (if (email != null) it.email == email else if (phone != null) it.phone == phone else it.username == username) }
                    ?: throw ApiFailure(404, "no such user")
                buildJsonObject { put("user", userJson(user)) }
            }
            else -> throw ApiFailure(404, "no such endpoint: $method $path")
        }
    }

    // ---- locations ----

    /**
     * Takes a batch of location pings `{"pings": [...]}`; each needs a ping_id, lat and lon. A ping
     * id already stored is not stored again, so a resent batch is harmless.
     */
    private fun reportLocations(me: Account, input: JsonObject): JsonElement {
        val pings = input["pings"] as? JsonArray ?: throw ApiFailure(400, "pings required")
        val accepted = pings.map { p ->
            val ping = p as? JsonObject ?: throw ApiFailure(400, "a ping must be an object")
            if (ping.str("ping_id").isNullOrBlank()) throw ApiFailure(400, "ping_id required")
            val lat = (ping["lat"] as? JsonPrimitive)?.doubleOrNull
            val lon = (ping["lon"] as? JsonPrimitive)?.doubleOrNull
            if (lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) {
                throw ApiFailure(400, "lat and lon required")
            }
            ping
        }
        val stored = locations.computeIfAbsent(me.id) { CopyOnWriteArrayList() }
        synchronized(stored) {
            for (ping in accepted) {
                if (stored.none { it.str("ping_id") == ping.str("ping_id") }) stored.add(ping)
            }
        }
        return buildJsonObject { put("accepted", accepted.size) }
    }

    // ---- auth ----

    @Synchronized
    private fun login(input: JsonObject): JsonElement {
        val username = input.str("username")?.trim()?.lowercase() ?: throw ApiFailure(400, "username is required")
        val password = input.str("password") ?: throw ApiFailure(400, "password is required")
        val user = findByUsername(username)
        // The same answer for an unknown user and a wrong password.
        if (user == null || user.passwordHash == null || user.passwordHash != hash(user.salt, password)) {
            throw ApiFailure(401, "invalid username or password")
        }
        if (user.disabledAt != null) throw ApiFailure(403, "this account is disabled")
        input.str("publicKey")?.takeIf { it.isNotEmpty() }?.let { addDevice(user, it, input.str("device") ?: "device", input.str("platform") ?: "android") }
        return authResponse(user)
    }

    @Synchronized
    private fun register(input: JsonObject): JsonElement {
        val username = input.str("username")?.trim()?.lowercase() ?: throw ApiFailure(400, "username is required")
        val password = input.str("password") ?: throw ApiFailure(400, "password is required")
        if (!Regex("[a-z0-9_.-]{3,32}").matches(username)) {
            throw ApiFailure(400, "username must be 3 to 32 letters, digits, '.', '_' or '-'")
        }
        if (password.length < 8) throw ApiFailure(400, "password must be at least 8 characters")
        if (findByUsername(username) != null) throw ApiFailure(409, "that username is taken")
        val email = input.str("email")?.trim()?.lowercase()?.takeIf { it.isNotEmpty() }
        if (email != null) {
            // An email address is only taken with the code that was sent to it.
            val code = input.str("emailCode")?.trim()
            if (code == null || emailCodes[email] != code) throw ApiFailure(400, "the email code is not valid")
            if (accounts.values.any { it.email == email }) throw ApiFailure(409, "that email address is already registered")
            emailCodes.remove(email)
        }
        val displayName = input.str("displayName")?.trim()?.takeIf { it.isNotEmpty() } ?: username
        val id = addAccount(username, password, displayName, email)
        val user = accounts[id]!!
        user.phone = input.str("phone")?.trim()?.takeIf { it.isNotEmpty() }
        input.str("publicKey")?.takeIf { it.isNotEmpty() }?.let { addDevice(user, it, input.str("device") ?: "device", input.str("platform") ?: "android") }
        return authResponse(user)
    }

    private fun sendEmailCode(input: JsonObject): JsonElement {
        val email = input.str("email")?.trim()?.lowercase() ?: throw ApiFailure(400, "email is required")
        if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(email)) throw ApiFailure(400, "that is not an email address")
        if (accounts.values.any { it.email == email }) throw ApiFailure(409, "that email address is already registered")
        val code = newCode(6)
        emailCodes[email] = code
        // The "mail" goes to stdout, where the start command's user and the tests read it.
        println("[backend] email code for $email: $code")
        return buildJsonObject { put("ok", true); put("delivered", true) }
    }

    @Synchronized
    private fun activate(input: JsonObject): JsonElement {
        val code = input.str("code")?.trim() ?: throw ApiFailure(400, "code is required")
        val userId = activationCodes.remove(code) ?: throw ApiFailure(404, "that activation code is not valid")
        val user = accounts[userId] ?: throw ApiFailure(404, "that activation code is not valid")
        input.str("publicKey")?.takeIf { it.isNotEmpty() }?.let { addDevice(user, it, input.str("device") ?: "device", input.str("platform") ?: "android") }
        return authResponse(user)
    }

    /**
     * POST /bridge/enrol with the enrolment token as bearer: a radio bridge signs in as its own
     * account of the token's org (made on first enrolment, this phone's key as its device) and gets
     * a session like sign-in; a receiver bridge gets its poll interval and receiver URL.
     */
    @Synchronized
    private fun enrolBridge(input: JsonObject, auth: String?): JsonElement {
        val rec = bearer(auth)?.let { bridgeTokens[it] } ?: throw ApiFailure(401, "that bridge token is not valid")
        if (rec.kind != "radio") {
            return buildJsonObject {
                put("kind", rec.kind)
                put("pollMs", rec.pollMs)
                rec.receiverUrl?.let { put("defaultReceiverUrl", it) }
            }
        }
        val user = rec.accountId?.let { accounts[it] } ?: run {
            val acc = Account(newId("usr"), newId("bridge").lowercase(), "Radio Bridge", null, null, newToken(8),
                null, rec.orgId, if (rec.orgId != null) "user" else null)
            accounts[acc.id] = acc
            rec.accountId = acc.id
            acc
        }
        input.str("publicKey")?.takeIf { it.isNotEmpty() }?.let { addDevice(user, it, input.str("device") ?: "device", input.str("platform") ?: "android-bridge") }
        rec.channelId?.let { channels[it] }?.let { channel ->
            channel.members.putIfAbsent(user.id, "member")
            rec.wrappedKey?.let { channel.wrappedKeys[user.id] = it }
        }
        val session = authResponse(user).jsonObject
        return buildJsonObject {
            put("kind", "radio")
            session.forEach { (k, v) -> put(k, v) }
            put("totMs", rec.totMs)
            rec.channelId?.let { put("channelId", it) }
            put("keyed", rec.wrappedKey != null)
        }
    }

    private fun authResponse(user: Account): JsonElement {
        val token = newToken(24)
        sessions[token] = user.id
        return buildJsonObject {
            put("token", token)
            put("user", userJson(user, self = true))
            put("org", user.orgId?.let { orgs[it] }?.let { orgJson(it) } ?: JsonNull)
        }
    }

    private fun bearer(auth: String?): String? = auth?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()

    private fun authenticate(auth: String?): Account {
        val token = bearer(auth) ?: throw ApiFailure(401, "sign in first")
        val user = sessions[token]?.let { accounts[it] } ?: throw ApiFailure(401, "the session has ended")
        if (user.disabledAt != null) throw ApiFailure(403, "this account is disabled")
        return user
    }

    private fun requireOrg(me: Account) = me.orgId?.let { orgs[it] } ?: throw ApiFailure(404, "not in an organisation")

    private fun requireAdmin(me: Account) {
        if (me.orgRole != "admin" && me.orgRole != "owner") throw ApiFailure(403, "only an org admin can do that")
    }

    private fun orgUser(me: Account, userId: String): Account {
        val org = requireOrg(me)
        requireAdmin(me)
        return accounts[userId]?.takeIf { it.orgId == org.id } ?: throw ApiFailure(404, "no such user")
    }

    private fun addDevice(user: Account, publicKey: String, name: String, platform: String): Device {
        user.devices.firstOrNull { it.publicKey == publicKey }?.let { return it }
        val device = Device(newId("dev"), publicKey, name, platform)
        user.devices.add(device)
        return device
    }

    // ---- channels and messages ----

    private fun channelsOf(me: Account) = channels.values.filter { me.id in it.members }.sortedBy { it.name.lowercase() }

    private fun memberChannel(me: Account, id: String): ChannelRec {
        val channel = channels[id] ?: throw ApiFailure(404, "no such channel")
        if (me.id !in channel.members) throw ApiFailure(403, "not a member of this channel")
        return channel
    }

    @Synchronized
    private fun createChannel(me: Account, input: JsonObject): JsonElement {
        val name = input.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "name is required")
        val type = input.str("type") ?: "public"
        if (type == "org" && me.orgId == null) throw ApiFailure(400, "org channels need an organisation")
        val orgId = if (type == "org") me.orgId else null
        if (channels.values.any { it.name.equals(name, true) && it.orgId == orgId }) {
            throw ApiFailure(409, "a channel with that name exists")
        }
        val channel = ChannelRec(newId("ch"), name, input.str("description") ?: "", type, me.id, orgId,
            input.bool("e2ee") ?: false)
        channel.p2pTaxi = input.bool("p2pTaxi") ?: false
        channel.taxiFareMode = input.str("taxiFareMode") ?: "off"
        channel.taxiFareCurrency = input.str("taxiFareCurrency") ?: ""
        channel.taxiCounterOffers = input.bool("taxiCounterOffers") ?: false
        channel.members[me.id] = "owner"
        input.str("groupId")?.let { addGroupMembers(me, it, channel) }
        input.str("wrappedKeyForSelf")?.let { channel.wrappedKeys[me.id] = it }
        // An org channel takes in every member of the org.
        if (orgId != null) {
            accounts.values.filter { it.orgId == orgId && it.id != me.id }.forEach { channel.members[it.id] = "member" }
        }
        channels[channel.id] = channel
        for (memberId in channel.members.keys - me.id) {
            val member = accounts[memberId] ?: continue
            pushTo(setOf(memberId), event("channel/joined") { put("channel", channelJson(channel, member)) })
        }
        return buildJsonObject { put("channel", channelJson(channel, me)) }
    }

    private fun channelJson(c: ChannelRec, viewer: Account) = buildJsonObject {
        put("id", c.id)
        put("name", c.name)
        put("description", c.description)
        put("type", c.type)
        put("ownerId", c.ownerId)
        put("orgId", c.orgId?.let { JsonPrimitive(it) } ?: JsonNull)
        put("e2ee", c.e2ee)
        put("role", c.members[viewer.id] ?: "none")
        put("memberCount", c.members.size)
        put("connectedCount", c.connected.size)
        put("quickConnect", c.quickConnect)
        put("p2pDispatch", c.p2pDispatch)
        put("p2pTaxi", c.p2pTaxi)
        put("taxiFareMode", c.taxiFareMode)
        put("taxiFareCurrency", c.taxiFareCurrency)
        put("taxiCounterOffers", c.taxiCounterOffers)
        put("hasDesignatedDrivers", c.members.keys.any { memberFlag(c.id, it, "taxiDriver") })
        c.wrappedKeys[viewer.id]?.let { put("wrappedKey", it) }
        put("isMuted", "${viewer.id}/channel/${c.id}" in mutedTargets)
    }

    /** What each user muted, as "userId/type/id" (PUT /me/targets/{type}/{id}). */
    private val mutedTargets: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun visibleMessages(me: Account) = messages.filter { m ->
        val ch = m.channelId
        if (ch != null) channels[ch]?.members?.containsKey(me.id) == true else m.senderId == me.id || m.peerId == me.id
    }

    @Synchronized
    private fun postMessage(me: Account, input: JsonObject): JsonElement {
        val channelId = input.str("channelId")
        val peerId = input.str("peerId")
        val recipients: Set<String> = when {
            channelId != null -> memberChannel(me, channelId).members.keys.toSet()
            peerId != null -> setOf(me.id, (accounts[peerId] ?: throw ApiFailure(404, "no such user")).id)
            else -> throw ApiFailure(400, "channelId or peerId is required")
        }
        val body = input.str("body")
        if (body.isNullOrEmpty() && input["envelope"] == null && input["mediaId"] == null) throw ApiFailure(400, "body is required")
        val seq = ++messageSeq
        // createdAt values sort in posting order, which backfill relies on.
        val createdAt = Instant.ofEpochMilli(maxOf(System.currentTimeMillis(), (messages.lastOrNull()?.let {
            Instant.parse(it.createdAt).toEpochMilli() + 1
        } ?: 0L))).toString()
        val message = buildJsonObject {
            put("id", newId("msg"))
            channelId?.let { put("channelId", it) }
            peerId?.let { put("peerId", it) }
            put("senderId", me.id)
            put("senderName", me.displayName)
            put("kind", input.str("kind") ?: "text")
            body?.let { put("body", it) }
            input.str("mediaId")?.let { put("mediaId", it) }
            (input["envelope"] as? JsonObject)?.let { put("envelope", it) }
            input.int("durationMs")?.let { put("durationMs", it) }
            put("createdAt", createdAt)
        }
        messages.add(MessageRec(message, seq))
        pushTo(recipients, event("msg/new") { put("message", message); put("live", true) })
        return buildJsonObject { put("message", message) }
    }

    // ---- realtime socket ----

    private fun openSocket(request: RecordedRequest): MockResponse {
        // The session token may come in the upgrade request (header or ?token=) or in the first
        // text message ({"t":"auth","token":...}).
        val token = bearer(request.getHeader("Authorization"))
            ?: parseQuery(request.path?.substringAfter('?', "").orEmpty())["token"]
        return MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var client: Client? = null

            override fun onOpen(webSocket: WebSocket, response: Response) {
                val c = Client(webSocket)
                client = c
                clients.add(c)
                if (token != null) signIn(c, token)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val c = client ?: return
                val obj = runCatching { json.parseToJsonElement(text).jsonObject }.getOrNull() ?: return
                handleSocketMessage(c, obj)
            }

            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                val c = client ?: return
                relayFrame(c, bytes.toByteArray())
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(1000, null)
                client?.let { drop(it) }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                client?.let { drop(it) }
            }
        })
    }

    private fun signIn(c: Client, token: String) {
        val user = sessions[token]?.let { accounts[it] }
        if (user == null || user.disabledAt != null) {
            c.socket.close(4401, "unauthorized")
            clients.remove(c)
            return
        }
        c.userId = user.id
        user.status = "available"
        c.socket.send(buildJsonObject {
            put("t", "ready")
            put("self", userJson(user, self = true))
            put("org", user.orgId?.let { orgs[it] }?.let { orgJson(it) } ?: JsonNull)
            put("contacts", JsonArray(contactsOf(user).map { contactJson(it) }))
            put("channels", JsonArray(channelsOf(user).map { channelJson(it, user) }))
            putJsonArray("keyHealChannelIds") {}
            put("presenceSubscribeLimit", 200)
        }.toString())
        broadcastPresence(user)
    }

    private fun handleSocketMessage(c: Client, obj: JsonObject) {
        val type = obj.str("t") ?: return
        if (type == "auth" || type == "hello") {
            obj.str("token")?.let { signIn(c, it) }
            return
        }
        val user = c.userId?.let { accounts[it] } ?: run {
            c.socket.send(event("error") { put("code", "unauthorized") }.toString())
            return
        }
        when (type) {
            "ping" -> c.socket.send(event("pong") {
                put("ts", obj["ts"] ?: JsonPrimitive(0)); put("serverTs", System.currentTimeMillis())
            }.toString())
            "channel/connect" -> {
                val channel = obj.str("channelId")?.let { channels[it] } ?: return
                if (user.id !in channel.members) {
                    c.socket.send(event("error") { put("code", "not_member"); put("detail", channel.id) }.toString())
                    return
                }
                channel.connected.add(user.id)
                pushTo(channel.members.keys, channelState(channel))
            }
            "channel/disconnect" -> {
                val channel = obj.str("channelId")?.let { channels[it] } ?: return
                channel.connected.remove(user.id)
                pushTo(channel.members.keys, channelState(channel))
            }
            "presence/subscribe" -> {
                val ids = (obj["userIds"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull } ?: return
                for (id in ids) {
                    val other = accounts[id] ?: continue
                    c.socket.send(event("presence") { put("userId", other.id); put("status", statusOf(other)) }.toString())
                }
            }
            "talk/start" -> startTalk(c, user, obj)
            "presence/set" -> {
                // The Status dialog's text comes with it (null clears it).
                if ("statusMessage" in obj) user.statusMessage = obj.str("statusMessage")
                setPresence(user, obj.str("status"))
            }
            "call/invite", "call/accept", "call/decline", "call/cancel", "call/end", "call/video" -> callSignal(c, user, type, obj)
            "video/start", "video/stop", "video/receive" -> videoSignal(c, user, type, obj)
            "talk/end" -> {
                val talk = talks.values.firstOrNull { t ->
                    t.talker === c && (obj.int("streamId")?.let { it == t.streamId } ?: (obj.int("attemptId") == t.attemptId))
                } ?: return
                endTalk(talk)
            }
            "read" -> {
                val target = obj["target"] as? JsonObject ?: return
                val at = now()
                val channelId = target.str("channelId")
                val peerId = target.str("peerId")
                // The reader's devices learn which conversation was read, with the target as sent.
                pushTo(setOf(user.id), event("read/state") {
                    putJsonObject("target") {
                        channelId?.let { put("channelId", it) }
                        peerId?.let { put("peerId", it) }
                    }
                    put("at", at)
                })
            }
        }
    }

    // ---- talk: one talker per conversation; frames relayed to its listeners ----

    /** One granted talk: [talker]'s socket, the conversation ([channelId] or the [peerId] pair) and who hears it. */
    private class Talk(
        val streamId: Int,
        val attemptId: Int?,
        val talker: Client,
        val talkerName: String,
        val convo: String,
        val listeners: Set<String>,
    )

    private val talks = ConcurrentHashMap<Int, Talk>()
    private val nextStreamId = AtomicInteger(0)

    /** The live video broadcasts under way: stream id to the broadcaster and the channel. */
    private val broadcasts = ConcurrentHashMap<Int, Pair<Account, String>>()

    /**
     * video/start: a channel member broadcasts live video to the channel, and its other members' phones that
     * receive video get video/started; video/stop ends the member's broadcast (video/stopped); video/receive
     * turns a phone's live video off, or on with the broadcasts under way.
     */
    private fun videoSignal(c: Client, user: Account, type: String, obj: JsonObject) {
        fun started(id: Int) = broadcasts[id]!!.let { (from, channelId) -> event("video/started") {
            put("streamId", id); put("from", userJson(from)); put("channelId", channelId); put("codec", "video/avc"); put("width", 1280); put("height", 720)
        }.toString() }
        fun members(channelId: String) = clients.filter { it.video && it.userId in channels[channelId]?.members?.keys.orEmpty() }
        when (type) {
            "video/start" -> {
                val channel = obj.str("channelId")?.let { channels[it] }?.takeIf { user.id in it.members } ?: return
                val id = nextStreamId.incrementAndGet()
                broadcasts[id] = user to channel.id
                for (other in members(channel.id)) if (other !== c) other.socket.send(started(id))
            }
            "video/stop" -> for ((id, b) in broadcasts) if (b.first === user && obj.int("streamId").let { it == null || it == id }) {
                broadcasts.remove(id)
                for (other in members(b.second)) if (other !== c) other.socket.send(event("video/stopped") { put("streamId", id) }.toString())
            }
            else -> {
                c.video = obj.bool("enabled") ?: true
                if (c.video) for ((id, b) in broadcasts) if (channels[b.second]?.members?.containsKey(user.id) == true) c.socket.send(started(id))
            }
        }
    }

    /**
     * talk/start: a channel member talks to the channel's other connected members, a user to the
     * other party of a DM. A conversation with a talk running answers talk/busy; else the talker
     * gets talk/grant and the listeners stream/start (with the codec and envelope as sent).
     */
    @Synchronized
    private fun startTalk(c: Client, user: Account, obj: JsonObject) {
        val target = obj["target"] as? JsonObject ?: return
        val attemptId = obj.int("attemptId")
        val channelId = target.str("channelId")
        val peerId = target.str("peerId")
        val convo: String
        val listeners: Set<String>
        if (channelId != null) {
            val channel = channels[channelId]
            if (channel == null || user.id !in channel.members) {
                c.socket.send(event("error") { put("code", "not_member"); put("detail", channelId) }.toString())
                return
            }
            convo = "c:$channelId"
            listeners = channel.connected - user.id
        } else if (peerId != null && accounts.containsKey(peerId)) {
            convo = "d:" + listOf(user.id, peerId).sorted().joinToString(":")
            listeners = setOf(peerId)
        } else {
            c.socket.send(event("error") { put("code", "bad_target") }.toString())
            return
        }
        talks.values.firstOrNull { it.convo == convo }?.let { busy ->
            c.socket.send(event("talk/busy") {
                attemptId?.let { put("attemptId", it) }
                put("speakerName", busy.talkerName)
            }.toString())
            return
        }
        val talk = Talk(nextStreamId.incrementAndGet(), attemptId, c, user.displayName, convo, listeners)
        talks[talk.streamId] = talk
        recordings[talk.streamId] = Recording(user, channelId, peerId, obj.str("codec") ?: "pcm16/16000", obj["envelope"] as? JsonObject)
        val quick = obj.bool("quick") ?: false
        c.socket.send(event("talk/grant") {
            put("streamId", talk.streamId)
            attemptId?.let { put("attemptId", it) }
            put("quickAccepted", quick)
        }.toString())
        pushTo(listeners, event("stream/start") {
            put("streamId", talk.streamId)
            put("from", userJson(user))
            putJsonObject("target") {
                if (channelId != null) put("channelId", channelId) else put("peerId", user.id)
            }
            put("codec", obj.str("codec") ?: "pcm16/16000")
            obj["envelope"]?.let { put("envelope", it) }
        })
    }

    private fun endTalk(talk: Talk) {
        if (talks.remove(talk.streamId) == null) return
        recordings.remove(talk.streamId)?.let { postRecording(it) }
        pushTo(talk.listeners, event("stream/end") { put("streamId", talk.streamId) })
    }

    /**
     * A binary frame from a talker: kind 1 carries its stream id, kind 4 (sent before the grant is
     * seen) its attempt id; both go to the listeners as kind 1 under the stream id.
     */
    private fun relayFrame(c: Client, bytes: ByteArray) {
        if (bytes.isNotEmpty() && bytes[0] == 3.toByte()) return relayCallFrame(c, bytes)
        if (bytes.size < 7) return
        val frame = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val kind = frame.get().toInt()
        val id = frame.getInt()
        val talk = when (kind) {
            1 -> talks[id]?.takeIf { it.talker === c }
            4 -> talks.values.firstOrNull { it.talker === c && it.attemptId == id }
            else -> null
        } ?: return
        val out = ByteBuffer.allocate(bytes.size).order(ByteOrder.LITTLE_ENDIAN)
        out.put(1.toByte())
        out.putInt(talk.streamId)
        out.put(bytes, 5, bytes.size - 5)
        recordings[talk.streamId]?.frames?.put(frame.getShort().toInt() and 0xFFFF, bytes.copyOfRange(7, bytes.size))
        val relayed = out.array().toByteString()
        for (listener in clients) if (listener.userId in talk.listeners) listener.socket.send(relayed)
    }

    private fun channelState(channel: ChannelRec) = event("channel/state") {
        put("channelId", channel.id)
        put("connectedCount", channel.connected.size)
        put("connectedUserIds", JsonArray(channel.connected.map { JsonPrimitive(it) }))
    }

    /** Drops every open socket, as a server restart would; the app is to reconnect by itself. */
    fun dropSockets() {
        for (c in clients.toList()) {
            c.socket.close(1012, "restarting")
            drop(c)
        }
    }

    private fun drop(c: Client) {
        clients.remove(c)
        talks.values.filter { it.talker === c }.forEach { endTalk(it) }
        calls.values.filter { it.caller === c || it.answered === c }.forEach { endCall(it, it.caller === c, "disconnected") }
        val userId = c.userId ?: return
        if (clients.none { it.userId == userId }) {
            accounts[userId]?.let { user ->
                user.status = "offline"
                channels.values.filter { it.connected.remove(userId) }.forEach { pushTo(it.members.keys, channelState(it)) }
                broadcastPresence(user)
            }
        }
    }

    private fun statusOf(user: Account) = if (clients.any { it.userId == user.id }) presenceSet[user.id] ?: "available" else "offline"

    private fun broadcastPresence(user: Account) {
        val others = contactsOf(user).map { it.id }.toSet()
        pushTo(others, event("presence") { put("userId", user.id); put("status", statusOf(user)) })
    }

    /** Everyone sharing an org or a channel with [user]. */
    private fun contactsOf(user: Account): List<Account> {
        val ids = HashSet<String>()
        user.orgId?.let { org -> accounts.values.filter { it.orgId == org }.forEach { ids.add(it.id) } }
        channelsOf(user).forEach { ids.addAll(it.members.keys) }
        acceptedContacts[user.id]?.let { ids.addAll(it) }
        ids.remove(user.id)
        removedContacts[user.id]?.let { ids.removeAll(it) }
        return ids.mapNotNull { accounts[it] }.sortedBy { it.username }
    }

    /** The contact requests each user received and has not accepted: the requesters' ids, by user id. */
    private val contactRequests = ConcurrentHashMap<String, MutableSet<String>>()

    /** The people who became contacts by an accepted request, by user id (both ways). */
    private val acceptedContacts = ConcurrentHashMap<String, MutableSet<String>>()

    /** [from] asks [to] to be a contact (the start command's `-Dcontactrequests`); GET /contacts lists it to [to] as "incoming". */
    fun addContactRequest(from: String, to: String) {
        val sender = findByUsername(from) ?: error("no user $from")
        contactRequests.getOrPut((findByUsername(to) ?: error("no user $to")).id) { ConcurrentHashMap.newKeySet() }.add(sender.id)
    }

    /** The people each user removed from their contacts (DELETE /contacts/<id>), by user id. */
    private val removedContacts = ConcurrentHashMap<String, MutableSet<String>>()

    /** Sends [event] to every open socket of the given users. */
    private fun pushTo(userIds: Collection<String>, event: JsonObject) {
        val text = event.toString()
        for (c in clients) if (c.userId in userIds) c.socket.send(text)
    }

    private fun event(type: String, fill: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit) =
        buildJsonObject { put("t", type); fill() }

    // ---- JSON shapes (push.app.core.PublicUser, Contact, Org) ----

    private fun userJson(u: Account, self: Boolean = false) = buildJsonObject {
        put("id", u.id)
        put("username", u.username)
        put("displayName", u.displayName)
        put("status", statusOf(u))
        u.statusMessage?.let { put("statusMessage", it) }
        put("devices", JsonArray(u.devices.map { d -> buildJsonObject { put("id", d.id); put("publicKey", d.publicKey) } }))
        if (self) put("deviceKeys", JsonArray(u.devices.map { d -> buildJsonObject { put("id", d.id); put("publicKey", d.publicKey) } }))
        u.orgId?.let { put("orgId", it) }
        u.orgRole?.let { put("orgRole", it) }
        put("avatarColor", u.avatarColor)
        u.avatarId?.let { put("avatarId", it) }
        if (self) u.email?.let { put("email", it) }
    }

    private fun contactJson(u: Account, state: String = "accepted") = buildJsonObject {
        userJson(u).forEach { (k, v) -> put(k, v) }
        put("contactState", state)
    }

    private fun orgJson(o: OrgRec) = buildJsonObject {
        put("id", o.id)
        put("name", o.name)
        put("slug", o.slug)
        put("publicKey", o.publicKey)
        (orgSettings[o.id].orEmpty() + listOfNotNull(safetySettings[o.id]?.let { "safety" to it })).takeIf { it.isNotEmpty() }?.let { put("settings", JsonObject(it)) }
    }

    private fun deviceJson(d: Device) = buildJsonObject {
        put("id", d.id); put("publicKey", d.publicKey); put("name", d.name); put("platform", d.platform); put("createdAt", d.createdAt)
    }

    // ---- home ----

    /**
     * GET /directory?q=: the channel directory lists the taxi channels, those whose name or
     * description holds [q] (any case), by name.
     */
    private fun directory(me: Account, q: String) = channels.values.filter {
        it.p2pTaxi && (it.name.contains(q.trim(), true) || it.description.contains(q.trim(), true))
    }.sortedBy { it.name.lowercase() }

    private fun directoryJson(c: ChannelRec, me: Account) = buildJsonObject {
        put("channelId", c.id); put("name", c.name); put("topic", c.description); put("p2pTaxi", c.p2pTaxi)
        put("members", c.members.size); put("joined", me.id in c.members)
    }

    /**
     * Makes channel [name] owned by [owner] as POST /channels does, with [members] in it (for tests and the
     * start command's -Dchannels); an [org] channel takes in the owner's org.
     */
    fun addChannel(name: String, owner: String, vararg members: String, org: Boolean = false): String {
        val me = findByUsername(owner) ?: throw ApiFailure(404, "no such user")
        val input = buildJsonObject { put("name", name); put("type", if (org) "org" else "public") }
        val id = createChannel(me, input).jsonObject["channel"]!!.jsonObject["id"]!!.jsonPrimitive.content
        for (m in members) channels.getValue(id).members[findByUsername(m)?.id ?: throw ApiFailure(404, "no such user")] = "member"
        return id
    }

    // ---- chat ----

    /** Members' flags by channel id and user id: "taxiDriver" (default off) and "audio" (default on). */
    private val memberFlags = ConcurrentHashMap<String, Boolean>()

    private fun memberFlag(channelId: String, userId: String, flag: String) =
        memberFlags["$channelId/$userId/$flag"] ?: (flag == "audio")

    /**
     * PUT /channels/{id}/members/{userId}/role|taxi-driver|audio. Only the owner changes roles;
     * making another member the owner leaves the old owner a moderator. The owner or a moderator
     * sets the flags, a moderator not on the owner.
     */
    @Synchronized
    private fun changeMember(me: Account, channel: ChannelRec, userId: String, what: String, input: JsonObject): JsonElement {
        val role = channel.members[userId] ?: throw ApiFailure(404, "not a member of this channel")
        val myRole = channel.members[me.id]
        when (what) {
            "role" -> {
                if (myRole != "owner") throw ApiFailure(403, "only the channel owner can change roles")
                if (userId == me.id) throw ApiFailure(400, "the owner's own role can't change")
                val newRole = input.str("role")?.takeIf { it in setOf("member", "moderator", "owner") }
                    ?: throw ApiFailure(400, "role must be member, moderator or owner")
                channel.members[userId] = newRole
                if (newRole == "owner") channel.members[me.id] = "moderator"
                for ((id, r) in listOf(userId to newRole, me.id to channel.members.getValue(me.id))) {
                    pushTo(channel.members.keys, event("channel/role") { put("channelId", channel.id); put("userId", id); put("role", r) })
                }
            }
            "taxi-driver", "audio" -> {
                if (myRole != "owner" && (myRole != "moderator" || role == "owner")) throw ApiFailure(403, "only the owner or a moderator can change that")
                val enabled = input.bool("enabled") ?: throw ApiFailure(400, "enabled is required")
                memberFlags["${channel.id}/$userId/${if (what == "audio") "audio" else "taxiDriver"}"] = enabled
            }
            else -> throw ApiFailure(404, "no such endpoint")
        }
        return ok()
    }

    /** DELETE /channels/{id}/members/{userId}: the owner removes anyone, a moderator removes members. */
    @Synchronized
    private fun removeMember(me: Account, channel: ChannelRec, userId: String): JsonElement {
        val role = channel.members[userId] ?: throw ApiFailure(404, "not a member of this channel")
        val myRole = channel.members[me.id]
        if (userId == me.id) throw ApiFailure(400, "leave the channel instead")
        if (myRole != "owner" && (myRole != "moderator" || role != "member")) throw ApiFailure(403, "only the owner or a moderator can remove members")
        channel.members.remove(userId)
        channel.connected.remove(userId)
        pushTo(setOf(userId), event("channel/removed") { put("channelId", channel.id); put("reason", "removed") })
        return ok()
    }

    /** Posts [text] (a message of [kind]) as [username] to the channel named [to], or else to the user named [to] (the start command's `post:` and `route:` steps). */
    fun postAs(username: String, to: String, text: String, kind: String = "text") {
        val me = findByUsername(username) ?: error("no account $username")
        val channel = channels.values.firstOrNull { it.name.equals(to, true) && me.id in it.members }
        postMessage(me, buildJsonObject {
            if (channel != null) put("channelId", channel.id) else put("peerId", findByUsername(to)?.id ?: error("no channel or account $to"))
            put("kind", kind); put("body", text)
        })
    }

    // ---- contacts ----

    /** A contact group of [ownerId]: its name and the ids of its members (contacts of the owner). */
    class GroupRec(val id: String, val ownerId: String, var name: String, var memberIds: List<String>)

    private val contactGroups = ConcurrentHashMap<String, GroupRec>()

    /** [username]'s contact groups: each name with its members' usernames. */
    fun groupsOf(username: String): Map<String, List<String>> = contactGroups.values
        .filter { it.ownerId == findByUsername(username)?.id }
        .associate { g -> g.name to g.memberIds.mapNotNull { accounts[it]?.username } }

    /** The usernames of the members of the channel named [name]. */
    fun channelMembers(name: String): Set<String> =
        channels.values.firstOrNull { it.name == name }?.members?.keys?.mapNotNull { accounts[it]?.username }?.toSet().orEmpty()

    /** The "memberIds" of [input], each of them one of [me]'s contacts. */
    private fun groupMembers(me: Account, input: JsonObject): List<String> {
        val ids = (input["memberIds"] as? JsonArray)?.map { it.jsonPrimitive.content }?.distinct().orEmpty()
        val contacts = contactsOf(me).map { it.id }.toSet()
        ids.firstOrNull { it !in contacts }?.let { throw ApiFailure(400, "$it is not one of your contacts") }
        return ids
    }

    private fun groupJson(g: GroupRec) = buildJsonObject {
        put("id", g.id)
        put("name", g.name)
        put("kind", "personal")
        putJsonArray("memberIds") { g.memberIds.forEach { add(JsonPrimitive(it)) } }
    }

    /** A channel made from a contact group ("groupId") takes in the group's members. */
    private fun addGroupMembers(me: Account, groupId: String, channel: ChannelRec) {
        val group = contactGroups[groupId]?.takeIf { it.ownerId == me.id } ?: throw ApiFailure(404, "no such group")
        group.memberIds.forEach { channel.members.putIfAbsent(it, "member") }
    }

    // ---- voice3 ----

    /** What a talk sends, kept to be posted as a voice message when it ends: its frames by sequence number. */
    private class Recording(val user: Account, val channelId: String?, val peerId: String?, val codec: String, val envelope: JsonObject?) {
        val frames = java.util.concurrent.ConcurrentSkipListMap<Int, ByteArray>()
    }

    private val recordings = ConcurrentHashMap<Int, Recording>()

    /** The presence a connected user set ("busy" in a call); "available" goes back to the plain presence, "available". */
    private val presenceSet = ConcurrentHashMap<String, String>()

    private fun setPresence(user: Account, status: String?) {
        if (status == null || status == "available") presenceSet.remove(user.id) else presenceSet[user.id] = status
        broadcastPresence(user)
    }

    /** The presence user [username] shows the others. */
    fun presenceOf(username: String): String? = findByUsername(username)?.let { statusOf(it) }

    /** The status message user [username] set (the account screen's Status dialog), or null. */
    fun statusMessageOf(username: String): String? = findByUsername(username)?.statusMessage
    private val mediaMime = ConcurrentHashMap<String, String>()

    /** A talk that sent frames becomes a voice message of the conversation: its frames back to back, 20 ms each. */
    private fun postRecording(rec: Recording) {
        if (rec.frames.isEmpty()) return
        val id = newId("media")
        media[id] = rec.frames.values.fold(ByteArray(0)) { all, frame -> all + frame }
        mediaMime[id] = "audio/x-pushtt-" + rec.codec.replace('/', '-')
        postMessage(rec.user, buildJsonObject {
            rec.channelId?.let { put("channelId", it) }
            rec.peerId?.let { put("peerId", it) }
            put("kind", "voice")
            put("mediaId", id)
            put("durationMs", rec.frames.size * 20)
            rec.envelope?.let { put("envelope", it) }
        })
    }

    /** GET /media/{id}: the media's bytes, to whoever can see the message that carries it. */
    private fun mediaResponse(request: RecordedRequest, id: String): MockResponse = try {
        val me = authenticate(request.getHeader("Authorization"))
        val bytes = media[id]?.takeIf { visibleMessages(me).any { it.json.str("mediaId") == id } } ?: throw ApiFailure(404, "no such media")
        MockResponse().setResponseCode(200).setHeader("Content-Type", mediaMime[id] ?: "application/octet-stream").setBody(okio.Buffer().write(bytes))
    } catch (e: ApiFailure) {
        error(e.code, e.message ?: "error")
    }

    /** One call: the caller's socket and account, the callee, and the callee's socket once it answered. */
    private class CallRec(val id: String, val caller: Client, val callerUser: Account, val callee: Account) {
        @Volatile var answered: Client? = null
    }

    private val calls = ConcurrentHashMap<String, CallRec>()

    /**
     * Call signalling between two users: call/invite rings every socket of the callee (call/incoming,
     * with the caller's envelope) and answers the caller call/ringing, or call/failed when the callee
     * is unknown, offline or on another call; call/accept from one of the callee's sockets answers the
     * caller call/accepted (with the callee's envelope), call/decline call/declined; call/cancel and
     * call/end end it at the other side (call/ended), call/video reaches it as call/video-state.
     */
    @Synchronized
    private fun callSignal(c: Client, user: Account, type: String, obj: JsonObject) {
        if (type == "call/invite") {
            val callee = obj.str("to")?.let { accounts[it] }
            val id = newId("call")
            val refused = when {
                callee == null || callee.id == user.id -> "No such user to call"
                clients.none { it.userId == callee.id } -> "${callee.displayName} is offline"
                calls.values.any { r -> callee.id == r.callee.id || callee.id == r.callerUser.id } -> "${callee.displayName} is on another call"
                else -> null
            }
            if (refused != null) {
                c.socket.send(event("call/failed") { put("callId", id); put("reason", refused) }.toString())
                return
            }
            calls[id] = CallRec(id, c, user, callee!!)
            c.socket.send(event("call/ringing") { put("callId", id) }.toString())
            pushTo(setOf(callee.id), event("call/incoming") {
                put("callId", id); put("from", userJson(user)); put("video", obj.bool("video") ?: false)
                obj["envelope"]?.let { put("envelope", it) }
            })
            return
        }
        val call = obj.str("callId")?.let { calls[it] } ?: return
        val fromCaller = call.caller === c
        if (!fromCaller && user.id != call.callee.id) return
        when (type) {
            "call/accept" -> if (!fromCaller && call.answered == null) {
                call.answered = c
                call.caller.socket.send(event("call/accepted") {
                    put("callId", call.id); put("from", userJson(user)); obj["envelope"]?.let { put("envelope", it) }
                }.toString())
            }
            "call/decline" -> if (!fromCaller && call.answered == null) {
                calls.remove(call.id)
                call.caller.socket.send(event("call/declined") { put("callId", call.id) }.toString())
            }
            "call/cancel", "call/end" -> endCall(call, fromCaller, if (type == "call/cancel") "cancelled" else "hangup")
            "call/video" -> toOtherSide(call, fromCaller, event("call/video-state") {
                put("callId", call.id)
                for (k in listOf("on", "rotation", "width", "height")) obj[k]?.let { put(k, it) }
            })
        }
    }

    private fun endCall(call: CallRec, byCaller: Boolean, reason: String) {
        if (calls.remove(call.id) == null) return
        toOtherSide(call, byCaller, event("call/ended") { put("callId", call.id); put("reason", reason) })
    }

    /** The caller's peer is the socket that answered, or every socket of the callee while it rings. */
    private fun toOtherSide(call: CallRec, fromCaller: Boolean, event: JsonObject) {
        if (!fromCaller) call.caller.socket.send(event.toString())
        else call.answered?.socket?.send(event.toString()) ?: pushTo(setOf(call.callee.id), event)
    }

    /** A call's media frame (kind 3) goes, as it is, to the other side of the answered call. */
    private fun relayCallFrame(c: Client, bytes: ByteArray) {
        val call = calls.values.firstOrNull { it.answered != null && (it.caller === c || it.answered === c) } ?: return
        (if (call.caller === c) call.answered else call.caller)?.socket?.send(bytes.toByteString())
    }

    /**
     * Makes an encrypted channel [name] whose members are [usernames] (the first owns it). [wrappedKeys]
     * holds, by username, the channel key as the member's device sealed it (base64), which the channel
     * hands that member; members already connected get channel/joined.
     */
    @Synchronized
    fun addChannel(name: String, usernames: List<String>, wrappedKeys: Map<String, String> = emptyMap()): String {
        val users = usernames.map { findByUsername(it) ?: throw ApiFailure(404, "no such user $it") }
        val channel = ChannelRec(newId("ch"), name, "", "private", users.first().id, users.first().orgId, true)
        users.forEachIndexed { i, u -> channel.members[u.id] = if (i == 0) "owner" else "member" }
        for ((username, key) in wrappedKeys) findByUsername(username)?.let { channel.wrappedKeys[it.id] = key }
        channels[channel.id] = channel
        for (u in users) pushTo(setOf(u.id), event("channel/joined") { put("channel", channelJson(channel, u)) })
        return channel.id
    }

    /** The id of user [username], or null. */
    fun userId(username: String): String? = findByUsername(username)?.id

    /** The id of channel [name], or null. */
    fun channelId(name: String): String? = channels.values.firstOrNull { it.name.equals(name, true) }?.id

    /** Signs [username] in from another device over the realtime socket (see [Member]). */
    fun member(username: String): Member = Member(findByUsername(username) ?: throw ApiFailure(404, "no such user $username"))

    /**
     * A member on another device, signed in over the realtime socket as the app is: it keeps the
     * events and audio frames it receives, connects to channels, and talks (20 ms PCM frames of a
     * tone, once granted) until [stopTalking].
     */
    inner class Member(val user: Account) : WebSocketListener() {
        val events = CopyOnWriteArrayList<JsonObject>()
        /** Binary frames relayed to this member, as received. */
        val frames = CopyOnWriteArrayList<ByteArray>()
        /** The call's video frames received, opened (the encoded frames the peer sent). */
        val video = CopyOnWriteArrayList<ByteArray>()
        private val socket: WebSocket
        @Volatile private var streamId: Int? = null
        @Volatile private var talker: Thread? = null

        /** This device's key pair; its public key is one of the user's devices, so calls can be sealed to it. */
        private val keyPair = app.push.events.CryptoUtil.generateKeyPair()
        private val deviceId = addDevice(user, app.push.events.CryptoUtil.encodeBase64(keyPair.publicKey), "other phone", "android").id
        /** The call under way: its id, key, this side's nonce prefix and the peer's (null until answered). */
        @Volatile private var callId: String? = null
        @Volatile private var callKey: ByteArray? = null
        private val callPrefix = app.push.events.CryptoUtil.generateSalt()
        @Volatile private var peerPrefix: ByteArray? = null

        init {
            pushTo(contactsOf(user).map { it.id }, event("contact/update") { put("contact", contactJson(user)) })
            val token = newToken(24)
            sessions[token] = user.id
            socket = okhttp3.OkHttpClient().newWebSocket(okhttp3.Request.Builder().url(baseUrl() + "/ws").build(), this)
            socket.send(event("auth") { put("token", token) }.toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val obj = json.parseToJsonElement(text).jsonObject
            events += obj
            when (obj.str("t")) {
                "call/ringing", "call/incoming" -> callId = obj.str("callId")
                "call/accepted" -> startCallAudio((obj["envelope"] as? JsonObject)?.str("nonce"))
                "call/ended", "call/declined", "call/failed" -> callId = null
            }
            if (obj.str("t") == "talk/grant") {
                val id = obj.int("streamId") ?: return
                streamId = id
                talker = kotlin.concurrent.thread(name = "member-talk") { sendTone(id) }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            val frame = bytes.toByteArray()
            frames += frame
            // A call's video frame (kind 3, media 1) is opened with the call's key and the peer's prefix.
            if (frame.size > 6 && frame[0] == 3.toByte() && frame[1] == 1.toByte()) runCatching {
                val seq = ByteBuffer.wrap(frame, 2, 4).order(ByteOrder.LITTLE_ENDIAN).int
                video += app.push.events.CryptoUtil.decryptWithNonce(callKey!!, peerPrefix!!, seq, frame.copyOfRange(6, frame.size))
            }
        }

        /** The types of the events received, in order. */
        fun eventTypes(): List<String> = events.mapNotNull { it.str("t") }

        fun connect(channelId: String) = socket.send(event("channel/connect") { put("channelId", channelId) }.toString())

        /** Broadcasts live video to channel [channelId] (video/start), or, with null, ends this member's broadcast (video/stop). */
        fun broadcast(channelId: String?) = socket.send((if (channelId != null) event("video/start") { put("channelId", channelId) } else event("video/stop") {}).toString())

        /** Raises an emergency on channel [channelId], as `POST /emergency/c:{id}` with activate does. */
        fun emergency(channelId: String) = raiseEmergency(user, memberChannel(user, channelId))

        /** Asks to talk on channel [channelId] or to user [peerId] (no envelope: the frames go as they are). */
        fun talk(channelId: String? = null, peerId: String? = null) = socket.send(event("talk/start") {
            put("attemptId", 1); put("codec", "pcm16/16000")
            putJsonObject("target") { channelId?.let { put("channelId", it) }; peerId?.let { put("peerId", it) } }
        }.toString())

        private fun sendTone(id: Int) {
            var seq = 0
            while (streamId == id) {
                val frame = ByteBuffer.allocate(7 + 640).order(ByteOrder.LITTLE_ENDIAN)
                frame.put(1.toByte()).putInt(id).putShort(seq.toShort())
                // 440 Hz at 16 kHz, 320 samples
                for (i in 0 until 320) frame.putShort((8000 * Math.sin(2 * Math.PI * 440 * (seq * 320 + i) / 16000.0)).toInt().toShort())
                socket.send(frame.array().toByteString())
                seq++
                Thread.sleep(20)
            }
        }

        /** Calls [peerId]: a fresh key sealed to the peer's devices and this one, and this side's nonce prefix. */
        fun call(peerId: String) {
            val key = app.push.events.CryptoUtil.generateSecret()
            val devices = (accounts[peerId]?.devices.orEmpty() + user.devices).filter { it.publicKey.isNotEmpty() }
            callKey = key
            socket.send(event("call/invite") {
                put("to", peerId); put("video", false)
                putJsonObject("envelope") {
                    put("keyId", "call"); put("nonce", app.push.events.CryptoUtil.encodeBase64(callPrefix))
                    put("grants", JsonArray(devices.map { d -> buildJsonObject {
                        put("deviceId", d.id)
                        put("wrappedKey", app.push.events.CryptoUtil.encodeBase64(app.push.events.CryptoUtil.sealBox(key, app.push.events.CryptoUtil.decodeBase64(d.publicKey))))
                    } }))
                }
            }.toString())
        }

        /** Answers the call ringing here: opens its key from the grant to this device and sends this side's prefix. */
        fun answer() {
            val incoming = events.lastOrNull { it.str("t") == "call/incoming" } ?: return
            val envelope = incoming["envelope"] as? JsonObject ?: return
            val grant = (envelope["grants"] as? JsonArray)?.map { it.jsonObject }?.firstOrNull { it.str("deviceId") == deviceId } ?: return
            callKey = app.push.events.CryptoUtil.openSealedBox(app.push.events.CryptoUtil.decodeBase64(grant.str("wrappedKey")!!), keyPair)
            callId = incoming.str("callId")
            socket.send(event("call/accept") {
                put("callId", callId); putJsonObject("envelope") { put("keyId", "call"); put("nonce", app.push.events.CryptoUtil.encodeBase64(callPrefix)) }
            }.toString())
            startCallAudio(envelope.str("nonce"))
        }

        fun decline() = socket.send(event("call/decline") { put("callId", callId) }.toString()).also { callId = null }

        /** Tells the peer of the connected call that this side's camera is [on] (640x480), sending no frame. */
        fun videoState(on: Boolean) = socket.send(event("call/video") {
            put("callId", callId); put("on", on); put("rotation", 0); put("width", 640); put("height", 480)
        }.toString())

        /** Hangs up (or, still ringing out, cancels) the call. */
        fun hangUp() {
            val id = callId ?: return
            socket.send(event(if (peerPrefix == null) "call/cancel" else "call/end") { put("callId", id) }.toString())
            callId = null
        }

        /** The call is connected: 20 ms PCM tone frames, sealed with the call's key, go out as kind 3 frames until it ends. */
        private fun startCallAudio(peerNonce: String?) {
            val id = callId ?: return
            val key = callKey ?: return
            peerPrefix = app.push.events.CryptoUtil.decodeBase64(peerNonce ?: return)
            kotlin.concurrent.thread(name = "member-call") {
                var seq = 0
                while (callId == id) {
                    val pcm = ByteBuffer.allocate(640).order(ByteOrder.LITTLE_ENDIAN)
                    for (i in 0 until 320) pcm.putShort((8000 * Math.sin(2 * Math.PI * 440 * (seq * 320 + i) / 16000.0)).toInt().toShort())
                    val sealed = app.push.events.CryptoUtil.encryptWithNonce(key, callPrefix, seq, pcm.array())
                    socket.send(ByteBuffer.allocate(6 + sealed.size).order(ByteOrder.LITTLE_ENDIAN).put(3.toByte()).put(0.toByte()).putInt(seq).put(sealed).array().toByteString())
                    seq++
                    Thread.sleep(20)
                }
                peerPrefix = null
            }
        }

        fun stopTalking() {
            val id = streamId ?: return
            streamId = null
            talker?.join()
            socket.send(event("talk/end") { put("streamId", id) }.toString())
        }

        fun close() {
            stopTalking()
            hangUp()
            socket.close(1000, null)
        }
    }

    // ---- offgrid ----

    // ---- maps ----

    /**
     * GET /org/locations: the org's units (FleetResponse `devices`): each device of each member, at the
     * member's newest reported fix (none when never reported); a member who reported from no registered
     * device is one unit under their own id.
     */
    private fun orgLocations(me: Account): JsonElement {
        val org = requireOrg(me)
        val units = accounts.values.filter { it.orgId == org.id }.sortedBy { it.username }.flatMap { u ->
            val fix = locations[u.id]?.maxByOrNull { it.str("recorded_at").orEmpty() }
            u.devices.map { it.id }.ifEmpty { if (fix != null) listOf(u.id) else emptyList() }.map { id ->
                buildJsonObject {
                    put("deviceId", id); put("person", u.displayName); put("username", u.username)
                    for ((from, to) in listOf("lat" to "lat", "lon" to "lon", "accuracy_m" to "accuracyM",
                            "heading_deg" to "headingDeg", "speed_mps" to "speedMps", "battery_pct" to "batteryPct", "recorded_at" to "recordedAt")) {
                        fix?.get(from)?.takeIf { it !is JsonNull }?.let { put(to, it) }
                    }
                }
            }
        }
        return buildJsonObject { put("devices", JsonArray(units)) }
    }

    /**
     * GET /org/locations/{deviceId}/trail?hours=: the fixes the unit's member reported in the last [hours], oldest
     * first (TrailResponse `points`); the unit is a device of a member of my org, or a member without devices.
     */
    private fun unitTrail(me: Account, deviceId: String, hours: Long): JsonElement {
        val org = requireOrg(me)
        val u = accounts.values.firstOrNull { it.orgId == org.id && (it.devices.any { d -> d.id == deviceId } || it.id == deviceId) }
            ?: throw ApiFailure(404, "no such unit")
        val since = Instant.now().minusSeconds(hours * 3600).toString()
        val points = locations[u.id].orEmpty().filter { it.str("recorded_at").orEmpty() >= since }.sortedBy { it.str("recorded_at") }.map { fix ->
            buildJsonObject {
                for ((from, to) in listOf("lat" to "lat", "lon" to "lon", "accuracy_m" to "accuracyM", "heading_deg" to "headingDeg",
                        "speed_mps" to "speedMps", "battery_pct" to "batteryPct", "recorded_at" to "recordedAt")) {
                    fix[from]?.takeIf { it !is JsonNull }?.let { put(to, it) }
                }
            }
        }
        return buildJsonObject { put("points", JsonArray(points)) }
    }

    /** What receiver Bridges forwarded: aircraft by hex and vessels by MMSI, each its last report. */
    val trafficReports = ConcurrentHashMap<String, JsonObject>()

    /**
     * POST /bridge/traffic with an ADS-B or AIS Bridge's enrolment token as bearer: takes the
     * receiver's document (an `aircraft` array of readsb objects, or AIS-catcher's `vessels`), keeps
     * each entry that has a position in range and answers how many it accepted.
     */
    private fun bridgeTraffic(body: String, auth: String?): JsonElement {
        val rec = bearer(auth)?.let { bridgeTokens[it] }?.takeIf { it.kind == "adsb" || it.kind == "ais" }
            ?: throw ApiFailure(401, "that bridge token is not valid")
        val root = runCatching { json.parseToJsonElement(body) }.getOrNull() ?: throw ApiFailure(400, "traffic must be JSON")
        val list = ((root as? JsonObject)?.get(if (rec.kind == "adsb") "aircraft" else "vessels") ?: root) as? JsonArray
            ?: throw ApiFailure(400, "no ${if (rec.kind == "adsb") "aircraft" else "vessels"} array")
        var accepted = 0
        for (item in list) {
            val obj = item as? JsonObject ?: continue
            val lat = (obj["lat"] as? JsonPrimitive)?.doubleOrNull
            val lon = (obj["lon"] as? JsonPrimitive)?.doubleOrNull
            val id = obj.str(if (rec.kind == "adsb") "hex" else "mmsi") ?: continue
            if (lat == null || lon == null || lat !in -90.0..90.0 || lon !in -180.0..180.0) continue
            trafficReports["${rec.kind}:$id"] = obj
            if (rec.kind == "adsb") trafficTrails.computeIfAbsent(id) { CopyOnWriteArrayList() }.add(obj to Instant.now().toString())
            accepted++
        }
        return buildJsonObject { put("accepted", accepted) }
    }

    /** An org's facility (an airport or a port) whose traffic the map shows within its radius. */
    class FacilityRec(val id: String, val orgId: String, val kind: String, val name: String, val code: String,
                      val lat: Double, val lon: Double, val radiusKm: Double)
    val facilities: MutableMap<String, FacilityRec> = java.util.Collections.synchronizedMap(LinkedHashMap())
    /** Each user's storm alert switches by facility ("USER_ID:FACILITY_ID"). */
    private val weatherAlerts = ConcurrentHashMap<String, MutableMap<String, Boolean>>()
    /** Each aircraft's forwarded reports in order, with when they came (its trail). */
    val trafficTrails = ConcurrentHashMap<String, CopyOnWriteArrayList<Pair<JsonObject, String>>>()

    /** The airports the backend's airport search knows (AirportRef's fields). */
    val airports = CopyOnWriteArrayList<JsonObject>()

    /** Adds an airport the airport search knows; an empty [iata] is left out. */
    fun addAirport(ident: String, iata: String, name: String, city: String, country: String, lat: Double, lon: Double) {
        airports += buildJsonObject { put("ident", ident); if (iata.isNotEmpty()) put("iata", iata); put("name", name); put("city", city)
            put("country", country); put("lat", lat); put("lon", lon) }
    }

    fun addFacility(orgId: String, kind: String, name: String, code: String, lat: Double, lon: Double, radiusKm: Double = 20.0): String =
        newId("fac").also { facilities[it] = FacilityRec(it, orgId, kind, name, code, lat, lon, radiusKm) }

    private fun facilityJson(f: FacilityRec) = buildJsonObject {
        put("id", f.id); put("kind", f.kind); put("name", f.name); put("code", f.code)
        put("lat", f.lat); put("lon", f.lon); put("radiusKm", f.radiusKm)
    }

    private fun facilityOf(me: Account, id: String) =
        facilities[id]?.takeIf { it.orgId == me.orgId } ?: throw ApiFailure(404, "no such facility")

    /** Great-circle metres and the initial bearing (degrees) from one point to another. */
    private fun rangeAndBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Pair<Double, Double> {
        val p1 = Math.toRadians(lat1); val p2 = Math.toRadians(lat2); val dl = Math.toRadians(lon2 - lon1)
        val a = Math.sin((p2 - p1) / 2).let { it * it } + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2).let { it * it }
        val range = 2 * 6_371_000.0 * Math.asin(Math.sqrt(a))
        val y = Math.sin(dl) * Math.cos(p2); val x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl)
        return range to (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0
    }

    private fun JsonObject.num(key: String) = (this[key] as? JsonPrimitive)?.doubleOrNull

    /**
     * GET /facilities/{id}/traffic: the aircraft (readsb objects) and vessels (AIS-catcher's) the org's receiver
     * Bridges forwarded, within the facility's radius, nearest first, in the app's contact form.
     */
    /**
     * GET /facilities/{id}/board: the flights the org's ADS-B Bridges observed within the facility's radius, an arrival
     * when its track heads within 90 degrees of the facility, else a departure; no observed flight leaves the board unavailable.
     */
    private fun facilityBoard(me: Account, id: String): JsonObject {
        val f = facilityOf(me, id)
        val code = f.code.ifBlank { f.name }
        val flights = trafficReports.filterKeys { it.startsWith("adsb:") }.values.mapNotNull { o ->
            val flight = o.str("flight")?.trim()?.takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val (range, bearing) = rangeAndBearing(f.lat, f.lon, o.num("lat") ?: 0.0, o.num("lon") ?: 0.0)
            if (range > f.radiusKm * 1000) return@mapNotNull null
            val arriving = Math.abs(((o.num("track") ?: 0.0) - (bearing + 180) + 540) % 360 - 180) < 90
            buildJsonObject {
                put("id", o.str("hex")); put("direction", if (arriving) "arrival" else "departure"); put("flightNumber", flight)
                put(if (arriving) "destination" else "origin", code); put("status", if (arriving) "approaching" else "departed")
                put("observedAt", Instant.now().toString()); put("source", "observed"); put("observed", true)
            }
        }
        return buildJsonObject {
            put("facility", facilityJson(f)); put("available", flights.isNotEmpty()); put("source", "adsb"); put("sourceLabel", "ADS-B Bridges")
            put("updatedAt", Instant.now().toString())
            put("arrivals", JsonArray(flights.filter { it.str("direction") == "arrival" }))
            put("departures", JsonArray(flights.filter { it.str("direction") == "departure" }))
            if (flights.isEmpty()) put("notice", "No flights observed within ${f.radiusKm.toInt()} km of $code")
        }
    }

    private fun facilityTraffic(me: Account, id: String): JsonObject {
        val f = facilityOf(me, id)
        fun inRange(o: JsonObject) = rangeAndBearing(f.lat, f.lon, o.num("lat") ?: 0.0, o.num("lon") ?: 0.0).takeIf { it.first <= f.radiusKm * 1000 }
        val aircraft = trafficReports.filterKeys { it.startsWith("adsb:") }.values.mapNotNull { o -> inRange(o)?.let { o to it } }
            .sortedBy { it.second.first }.map { (o, rb) -> buildJsonObject {
                put("icao24", o.str("hex")); o.str("flight")?.trim()?.takeIf { it.isNotEmpty() }?.let { put("callsign", it) }
                put("lat", o.num("lat")); put("lon", o.num("lon"))
                val ground = o.str("alt_baro") == "ground"
                o.num("alt_baro")?.let { put("altitudeM", it * 0.3048) }; put("onGround", ground)
                o.num("track")?.let { put("headingDeg", it) }; o.num("gs")?.let { put("speedMps", it * 0.514444) }
                put("distanceM", rb.first); put("bearingDeg", rb.second)
                put("seenAt", trafficTrails[o.str("hex")]?.lastOrNull()?.second ?: Instant.now().toString())
            } }
        val vessels = trafficReports.filterKeys { it.startsWith("ais:") }.values.mapNotNull { o -> inRange(o)?.let { o to it } }
            .sortedBy { it.second.first }.map { (o, rb) -> buildJsonObject {
                put("mmsi", o.str("mmsi")); o.str("shipname")?.let { put("name", it) }
                put("lat", o.num("lat")); put("lon", o.num("lon"))
                o.num("cog")?.let { put("headingDeg", it) }; o.num("speed")?.let { put("speedKn", it) }
                put("distanceM", rb.first); put("bearingDeg", rb.second); put("seenAt", Instant.now().toString())
            } }
        return buildJsonObject {
            put("facility", facilityJson(f)); put("watching", true); put("refreshing", false)
            put("updatedAt", Instant.now().toString())
            put("aircraft", JsonArray(aircraft)); put("vessels", JsonArray(vessels))
            if (aircraft.isEmpty() && vessels.isEmpty()) put("notice", "No receiver has reported traffic within ${f.radiusKm.toInt()} km of ${f.code.ifBlank { f.name }}")
        }
    }

    /** GET /facilities/{id}/aircraft/{hex}/trail?hours=: the aircraft's forwarded positions of the last [hours]. */
    private fun aircraftTrail(me: Account, id: String, hex: String, hours: Int): JsonObject {
        facilityOf(me, id)
        val since = Instant.now().minusSeconds(hours * 3600L).toString()
        val points = trafficTrails[hex] ?: throw ApiFailure(404, "no trail of $hex")
        return buildJsonObject {
            put("icao24", hex); put("hours", hours)
            put("points", JsonArray(points.filter { it.second >= since }.map { (o, at) -> buildJsonObject {
                put("lat", o.num("lat")); put("lon", o.num("lon")); o.num("alt_baro")?.let { put("altitudeM", it * 0.3048) }
                o.num("track")?.let { put("headingDeg", it) }; o.num("gs")?.let { put("speedMps", it * 0.514444) }
                put("seenAt", at)
            } }))
        }
    }

    // ---- dispatch3 ----

    /** Each taxi channel's booking site by channel id, as its owner set it (`/channels/{id}/taxi-site`). */
    val taxiSites = ConcurrentHashMap<String, JsonObject>()

    /** The booking site of channel [channelId], its owner's to see; a channel without one has it off. */
    private fun taxiSite(me: Account, channelId: String): JsonObject {
        val channel = channels[channelId] ?: throw ApiFailure(404, "no such channel")
        if (channel.members[me.id] != "owner") throw ApiFailure(403, "only the channel owner runs its booking site")
        return taxiSites[channelId] ?: buildJsonObject { put("channelId", channelId); put("enabled", false) }
    }

    /**
     * Saves channel [channelId]'s booking site as its owner sent it: on or off, its slug (the rule of [setTaxiSite]),
     * area, hours (`startTime` before `endTime`, minutes of the day), `days` (bits 0 Sunday to 6 Saturday) and phone;
     * a password is kept only as "required".
     */
    private fun saveTaxiSite(me: Account, channelId: String, input: JsonObject): JsonObject {
        val old = taxiSite(me, channelId)
        val slug = input["slug"]?.jsonPrimitive?.content ?: old["slug"]?.jsonPrimitive?.content ?: ""
        if (!Regex("[a-z0-9-]{3,40}").matches(slug)) throw ApiFailure(400, "the site address takes 3 to 40 lowercase letters, digits and hyphens")
        if (taxiSites.any { (id, site) -> id != channelId && site["slug"]?.jsonPrimitive?.content == slug }) throw ApiFailure(409, "that site address is taken")
        val start = input["startTime"]?.jsonPrimitive?.intOrNull ?: 8 * 60
        val end = input["endTime"]?.jsonPrimitive?.intOrNull ?: 20 * 60
        if (start !in 0 until 1440 || end !in 1..1440 || end <= start) throw ApiFailure(400, "the end time must be after the start time")
        val site = buildJsonObject {
            put("channelId", channelId); put("enabled", input["enabled"]?.jsonPrimitive?.booleanOrNull ?: false); put("slug", slug)
            put("area", input["area"]?.jsonPrimitive?.content ?: "")
            put("passwordRequired", input["password"] != null || old["passwordRequired"]?.jsonPrimitive?.booleanOrNull == true)
            put("publicUrl", baseUrl() + "/book/" + slug); put("updatedAt", now())
            put("startTime", start); put("endTime", end); put("days", input["days"]?.jsonPrimitive?.intOrNull ?: 127)
            input["phone"]?.let { put("phone", it) }
        }
        taxiSites[channelId] = site
        return site
    }

    /**
     * Sets the booking site of the channel named [name] (for the start command and tests): on, at [slug]
     * (lowercase letters, digits and hyphens, 3 to 40, one channel's each) in [area]; its public address is
     * this server's `/book/{slug}`.
     */
    fun setTaxiSite(name: String, slug: String, area: String): JsonObject {
        val channel = channels.values.firstOrNull { it.name.equals(name, true) } ?: throw ApiFailure(404, "no such channel $name")
        if (!Regex("[a-z0-9-]{3,40}").matches(slug)) throw ApiFailure(400, "the site address takes 3 to 40 lowercase letters, digits and hyphens")
        if (taxiSites.any { (id, site) -> id != channel.id && site["slug"]?.jsonPrimitive?.content == slug }) throw ApiFailure(409, "that site address is taken")
        val site = buildJsonObject {
            put("channelId", channel.id); put("enabled", true); put("slug", slug); put("area", area)
            put("passwordRequired", false); put("publicUrl", baseUrl() + "/book/" + slug); put("updatedAt", now())
        }
        taxiSites[channel.id] = site
        return site
    }

    /** Org settings by org id, as the org's admins set them (`settings` of the org); none is every default. */
    val orgSettings = ConcurrentHashMap<String, JsonObject>()

    /**
     * An admin saves the org's whole settings (`PATCH /org/settings` with `settings`). Turning on a setting that
     * lets others read the org's conversations (retention, server transcription) needs `consentAck`, else 428.
     */
    private fun saveOrgSettings(me: Account, input: JsonObject): JsonElement {
        val org = requireOrg(me)
        requireAdmin(me)
        val settings = input["settings"] as? JsonObject ?: throw ApiFailure(400, "settings is required")
        fun readable(s: Map<String, JsonElement>) = listOfNotNull(
            "retention".takeIf { ((s["retention"] as? JsonObject)?.get("enabled") as? JsonPrimitive)?.booleanOrNull == true },
            "transcription".takeIf { (s["aiTranscription"] as? JsonPrimitive)?.contentOrNull == "server" })
        val turnedOn = readable(settings) - readable(orgSettings[org.id].orEmpty()).toSet()
        if (turnedOn.isNotEmpty() && (input["consentAck"] as? JsonPrimitive)?.booleanOrNull != true)
            throw ApiFailure(428, "consent required to turn on " + turnedOn.joinToString(", "))
        // The safety settings are kept apart (setSafety).
        orgSettings[org.id] = JsonObject(settings - "safety")
        return buildJsonObject { put("org", orgJson(org)) }
    }

    /** Turns org [orgId]'s job dispatch (its navigation setting) on or off. */
    fun setNavigation(orgId: String, enabled: Boolean) {
        orgSettings[orgId] = buildJsonObject { putJsonObject("navigation") { put("enabled", enabled) } }
    }

    /** Records a fix for [username] now, as their phone's location upload would (for tests and the start command). */
    fun addFix(username: String, lat: Double, lon: Double) {
        val user = findByUsername(username) ?: throw ApiFailure(404, "no such user")
        reportLocations(user, buildJsonObject {
            put("pings", JsonArray(listOf(buildJsonObject {
                put("ping_id", newId("ping")); put("lat", lat); put("lon", lon); put("recorded_at", now())
            })))
        })
    }

    /** A dispatch route: the job a dispatcher sent to one unit (a device of an org member), as the app reads it. */
    class RouteRec(@Volatile var json: JsonObject, val dispatcherId: String, val assigneeId: String)

    private val routes = java.util.concurrent.ConcurrentSkipListMap<String, RouteRec>()

    /** Gives [username] a phone of their own with [publicKey] (base64), as its sign-in would; answers the device id. */
    fun addDevice(username: String, publicKey: String): String {
        val user = findByUsername(username) ?: throw ApiFailure(404, "no such user $username")
        val device = Device(newId("dev"), publicKey, "$username's phone", "android")
        user.devices.add(device)
        return device.id
    }

    /** Makes channel [name] a taxi channel whose jobs go to its drivers, with its fare [mode] ("off", "fixed", "negotiated"). */
    fun setTaxi(name: String, mode: String = "off", currency: String = "") {
        val channel = channels.values.firstOrNull { it.name.equals(name, true) } ?: throw ApiFailure(404, "no such channel $name")
        channel.p2pTaxi = true
        channel.taxiFareMode = mode
        channel.taxiFareCurrency = currency
    }

    // ---- time off and availability ----

    private val DATE = Regex("^\\d{4}-\\d{2}-\\d{2}$")
    /** Time-off records by id, in the order asked (as the app reads them). */
    private val timeOff = java.util.Collections.synchronizedMap(LinkedHashMap<String, JsonObject>())
    private val availabilityWindows = CopyOnWriteArrayList<JsonObject>()
    private val availabilityExceptions = ConcurrentHashMap<String, JsonObject>()

    /** POST /time-off: both dates (YYYY-MM-DD), the end not before the start, and a kind; asked, it waits for an admin. */
    private fun askTimeOff(me: Account, input: JsonObject): JsonObject {
        val start = input.str("startsAt")?.takeIf { DATE.matches(it) } ?: throw ApiFailure(400, "startsAt is required (YYYY-MM-DD)")
        val end = input.str("endsAt")?.takeIf { DATE.matches(it) } ?: throw ApiFailure(400, "endsAt is required (YYYY-MM-DD)")
        if (end < start) throw ApiFailure(400, "the end is before the start")
        return addTimeOff(me.username, start, end, "requested", input.str("kind") ?: throw ApiFailure(400, "kind is required"), input.str("note"))
    }

    /** POST /time-off/{id}/decide: its asker withdraws it ("cancelled"); an org admin approves or declines it. */
    private fun decideTimeOff(me: Account, id: String, state: String): JsonObject {
        val entry = timeOff[id] ?: throw ApiFailure(404, "no such request")
        val asker = entry["userId"]!!.jsonPrimitive.content
        when {
            state == "cancelled" && asker == me.id -> {}
            state in listOf("approved", "declined") && me.orgRole in listOf("admin", "owner") && accounts[asker]?.orgId == me.orgId -> {}
            else -> throw ApiFailure(403, "not allowed")
        }
        val decided = JsonObject(entry + mapOf("state" to JsonPrimitive(state), "decidedBy" to JsonPrimitive(me.displayName),
            "paid" to JsonPrimitive(state == "approved" && entry["kind"]?.jsonPrimitive?.content != "unpaid")))
        timeOff[id] = decided
        return decided
    }

    /** Makes a time-off record of [username] from [start] to [end] (YYYY-MM-DD) in [state]. */
    fun addTimeOff(username: String, start: String, end: String, state: String, kind: String = "holiday", note: String? = null): JsonObject {
        val user = findByUsername(username) ?: error("no account $username")
        val entry = buildJsonObject {
            put("id", newId("to")); put("userId", user.id); put("userName", user.displayName)
            put("startsAt", start); put("endsAt", end); put("kind", kind); note?.let { put("note", it) }
            put("state", state); put("createdAt", Instant.now().toString())
        }
        timeOff[entry["id"]!!.jsonPrimitive.content] = entry
        return entry
    }

    /** An admin of [username]'s org decides that user's latest time-off request: "approved" or "declined". */
    fun decideLatestTimeOff(username: String, state: String) {
        val user = findByUsername(username) ?: error("no account $username")
        val admin = accounts.values.first { it.orgId == user.orgId && it.orgRole in listOf("admin", "owner") }
        val id = timeOff.values.last { it["userId"]!!.jsonPrimitive.content == user.id }["id"]!!.jsonPrimitive.content
        decideTimeOff(admin, id, state)
    }

    /** Gives [username] an availability window on [weekday] (0 Sunday .. 6 Saturday), minutes of the day. */
    fun addAvailability(username: String, weekday: Int, startsMin: Int, endsMin: Int, kind: String = "available") {
        val user = findByUsername(username) ?: error("no account $username")
        availabilityWindows.add(buildJsonObject {
            put("id", newId("aw")); put("userId", user.id); put("weekday", weekday); put("startsMin", startsMin); put("endsMin", endsMin); put("kind", kind)
        })
    }

    /** The time-off records of [username], as the app reads them. */
    fun timeOffOf(username: String): List<JsonObject> = findByUsername(username)!!.id.let { id -> timeOff.values.filter { it["userId"]!!.jsonPrimitive.content == id } }

    /** The weekly availability windows of [username], as the app reads them. */
    fun availabilityOf(username: String): List<JsonObject> = findByUsername(username)!!.id.let { id -> availabilityWindows.filter { it["userId"]!!.jsonPrimitive.content == id } }

    /** The dates [username] marked as not available, as the app reads them. */
    fun availabilityExceptionsOf(username: String): List<JsonObject> =
        findByUsername(username)!!.id.let { id -> availabilityExceptions.values.filter { it["userId"]!!.jsonPrimitive.content == id } }

    /** The offers [username] posted or was sent, as that user reads them. */
    fun offersOf(username: String): List<JsonObject> {
        val user = findByUsername(username) ?: return emptyList()
        return offers.values.filter { user.id == it.dispatcherId || user.id in it.candidateIds }.map { offerJson(it, user) }
    }

    /** The routes sent to [username], as the app reads them. */
    fun routesOf(username: String): List<JsonObject> = routes.values.filter { it.assigneeId == findByUsername(username)?.id }.map { it.json }

    private fun actorJson(u: Account) = buildJsonObject {
        put("id", u.id); put("displayName", u.displayName); put("username", u.username)
    }


    /**
     * Sends a job to a unit: `{unitId, clientRequestId, message: {body, envelope}}`. The unit must be a
     * device of a member of the sender's org; the message stays as sealed by the app. Answers `{route}`
     * and pushes `dispatch/route` to the assignee.
     */
    private fun createRoute(me: Account, input: JsonObject): JsonElement {
        val org = requireOrg(me)
        val unitId = input.str("unitId") ?: throw ApiFailure(400, "unitId is required")
        val assignee = accounts.values.firstOrNull { u -> u.orgId == org.id && u.devices.any { it.id == unitId } }
            ?: throw ApiFailure(404, "no such unit")
        val message = input["message"] as? JsonObject ?: throw ApiFailure(400, "message is required")
        val body = message.str("body") ?: throw ApiFailure(400, "message body is required")
        val at = now()
        val id = newId("rt")
        val route = buildJsonObject {
            put("id", id); put("status", "dispatched"); put("unitId", unitId); put("assigneeDeviceId", unitId)
            input.str("clientRequestId")?.let { put("clientRequestId", it) }
            put("dispatcher", actorJson(me)); put("assignee", actorJson(assignee))
            put("message", buildJsonObject {
                put("id", newId("msg")); put("peerId", assignee.id); put("senderId", me.id); put("senderName", me.displayName)
                put("kind", "dispatch"); put("body", body); message["envelope"]?.let { put("envelope", it) }; put("createdAt", at)
            })
            put("createdAt", at); put("updatedAt", at)
            put("events", JsonArray(listOf(buildJsonObject {
                put("id", newId("ev")); put("status", "dispatched"); put("actor", actorJson(me)); put("at", at)
            })))
        }
        routes[id] = RouteRec(route, me.id, assignee.id)
        pushTo(listOf(assignee.id), buildJsonObject { put("t", "dispatch/update"); put("dispatch", route) })
        return buildJsonObject { put("route", route) }
    }

    /** Guest links by token: the route and what the link's page shows (sealed details, permissions, contact). */
    private val guestLinks = ConcurrentHashMap<String, JsonObject>()

    /** The stored page of guest link [token], as the booker posted it. */
    fun guestLink(token: String): JsonObject? = guestLinks[token]

    /** Every stored guest link page, oldest first. */
    fun guestLinks(): List<JsonObject> = guestLinks.values.sortedBy { it["link"]!!.jsonObject.str("expiresAt") }

    /**
     * The ride's booker shares an open taxi ride: `{details: {iv, ciphertext}, allowPhone, allowPtt,
     * customerContact?}`; the details stay sealed (the key is only in the link). Answers `{link}`, valid a day.
     */
    private fun guestLink(me: Account, routeId: String, input: JsonObject): JsonElement {
        val rec = routes[routeId]?.takeIf { it.dispatcherId == me.id } ?: throw ApiFailure(404, "no such route")
        if (rec.json["taxiRide"]?.jsonPrimitive?.booleanOrNull != true) throw ApiFailure(409, "only a taxi ride can be shared")
        if (rec.json.str("status") in setOf("completed", "declined", "cancelled", "failed")) throw ApiFailure(409, "the ride is over")
        val details = input["details"] as? JsonObject ?: throw ApiFailure(400, "details are required")
        val token = newToken(16)
        val link = buildJsonObject {
            put("baseUrl", baseUrl() + "/ride"); put("token", token)
            put("expiresAt", Instant.now().plusSeconds(86_400).toString())
            put("allowPhone", input.bool("allowPhone") ?: true); put("allowPtt", input.bool("allowPtt") ?: true)
        }
        guestLinks[token] = buildJsonObject {
            put("routeId", routeId); put("details", details); put("link", link)
            input["customerContact"]?.let { put("customerContact", it) }
        }
        return buildJsonObject { put("link", link) }
    }

    /** The statuses the unit's user moves a route on to, from each status. */
    private val routeSteps = mapOf(
        "dispatched" to setOf("accepted", "declined"),
        "accepted" to setOf("en_route", "arrived", "in_progress", "completed"),
        "en_route" to setOf("arrived", "in_progress", "completed"),
        "arrived" to setOf("in_progress", "completed"),
        "in_progress" to setOf("completed"),
    )

    /**
     * Moves a route on to `status` (`{status, expectedRevision}`): its user follows [routeSteps], the
     * dispatcher may cancel an open route. A stale revision or another move answers 409. The route
     * gets a timeline event and both sides are told (`dispatch/update`).
     */
    @Synchronized
    private fun moveRoute(me: Account, id: String, input: JsonObject): JsonObject {
        val rec = routes[id]?.takeIf { me.id == it.assigneeId || me.id == it.dispatcherId } ?: throw ApiFailure(404, "no such route")
        val route = rec.json
        val from = route.str("status")!!
        val to = input.str("status") ?: throw ApiFailure(400, "status is required")
        val revision = route.int("revision") ?: 1
        input.int("expectedRevision")?.let { if (it != revision) throw ApiFailure(409, "The job changed since you loaded it") }
        val allowed = if (me.id == rec.assigneeId) to in routeSteps[from].orEmpty()
            else to == "cancelled" && from !in setOf("completed", "declined", "cancelled", "failed")
        if (!allowed) throw ApiFailure(409, "A job that is ${from.replace('_', ' ')} can't become ${to.replace('_', ' ')}")
        val at = now()
        val stamp = to.split('_').mapIndexed { i, w -> if (i == 0) w else w.replaceFirstChar { it.uppercase() } }.joinToString("") + "At"
        val event = buildJsonObject {
            put("id", newId("ev")); put("fromStatus", from); put("status", to); put("actor", actorJson(me)); put("at", at)
        }
        rec.json = JsonObject(route + mapOf(
            "status" to JsonPrimitive(to), "revision" to JsonPrimitive(revision + 1), "updatedAt" to JsonPrimitive(at),
            stamp to JsonPrimitive(at), "events" to JsonArray(route["events"]!!.jsonArray + event),
        ))
        pushTo(listOf(rec.assigneeId, rec.dispatcherId), buildJsonObject { put("t", "dispatch/update"); put("dispatch", rec.json) })
        return rec.json
    }

    /** A job offered to drivers: who may take it (their devices), the sealed body, and each driver's answer and price. */
    class OfferRec(
        val id: String, val dispatcherId: String, val channelId: String?, val body: String, val envelope: JsonElement?,
        val candidateDevices: List<String>, val fareMode: String, val currency: String?, val counterOffers: Boolean, val createdAt: String,
        val candidateIds: List<String>,
    ) {
        @Volatile var status = "offered"
        @Volatile var agreedCents: Int? = null
        val declined: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val quotes = ConcurrentHashMap<String, Int>()
        val counters = ConcurrentHashMap<String, Int>()
        val fareStates = ConcurrentHashMap<String, String>()
        fun candidateUsers() = candidateIds
    }

    private val offers = java.util.concurrent.ConcurrentSkipListMap<String, OfferRec>()

    private fun offerJson(o: OfferRec, viewer: Account) = buildJsonObject {
        put("id", o.id); put("status", o.status)
        put("dispatcher", actorJson(accounts[o.dispatcherId]!!))
        put("taxiRide", o.channelId != null)
        put("fare", buildJsonObject {
            put("mode", o.fareMode); o.currency?.let { put("currency", it) }; put("counterOffers", o.counterOffers)
            o.agreedCents?.let { put("agreedCents", it) }
        })
        if (viewer.id in o.candidateIds) put("myFare", buildJsonObject {
            o.quotes[viewer.id]?.let { put("quoteCents", it) }; o.counters[viewer.id]?.let { put("counterCents", it) }
            put("state", o.fareStates[viewer.id] ?: "none")
        })
        if (viewer.id == o.dispatcherId) put("candidates", JsonArray(o.candidateIds.mapNotNull { accounts[it] }.map { u ->
            buildJsonObject {
                put("userId", u.id); put("displayName", u.displayName); put("username", u.username)
                if (u.id in o.declined) put("declinedAt", o.createdAt)
                o.quotes[u.id]?.let { put("fareQuoteCents", it) }; o.counters[u.id]?.let { put("fareCounterCents", it) }
                put("fareState", o.fareStates[u.id] ?: "none")
            }
        }))
        put("createdAt", o.createdAt)
    }

    /** An open offer made to [me]; a taken or declined one answers 409. */
    private fun candidateOffer(me: Account, id: String): OfferRec {
        val offer = offers[id]?.takeIf { me.id in it.candidateIds } ?: throw ApiFailure(404, "no such offer")
        if (offer.status != "offered") throw ApiFailure(409, "This job was already taken")
        if (me.id in offer.declined) throw ApiFailure(409, "you passed on this job")
        return offer
    }

    /** Tells the dispatcher and the drivers the offer's new state, each as they see it. */
    private fun changedOffer(o: OfferRec) {
        for (id in o.candidateIds + o.dispatcherId) {
            val u = accounts[id] ?: continue
            pushTo(listOf(id), buildJsonObject { put("t", "dispatch/offer_update"); put("offer", offerJson(o, u)) })
        }
    }

    /**
     * The drivers a job near `lat`/`lon` can go to: the channel's members (its designated drivers when it
     * has any), else the org's, less the sender, each with a keyed device and not on an open job; nearest
     * first, at most `limit`.
     */
    private fun offerCandidates(me: Account, input: JsonObject): JsonElement {
        val channelId = input.str("channelId")
        val pool: List<Account> = if (channelId != null) {
            val channel = memberChannel(me, channelId)
            val members = channel.members.keys.mapNotNull { accounts[it] }
            members.filter { memberFlag(channel.id, it.id, "taxiDriver") }.ifEmpty { members }
        } else accounts.values.filter { it.orgId != null && it.orgId == me.orgId }
        val lat = (input["lat"] as? JsonPrimitive)?.doubleOrNull
        val lon = (input["lon"] as? JsonPrimitive)?.doubleOrNull
        val limit = input.int("limit") ?: 5
        val open = setOf("completed", "cancelled", "declined", "failed")
        val others = pool.filter { it.id != me.id }
        val busy = others.filter { u -> routes.values.any { it.assigneeId == u.id && it.json.str("status") !in open } }
        val picks = (others - busy.toSet()).mapNotNull { u ->
            val device = u.devices.firstOrNull { it.publicKey.isNotEmpty() } ?: return@mapNotNull null
            val fix = locations[u.id]?.lastOrNull()
            val fLat = (fix?.get("lat") as? JsonPrimitive)?.doubleOrNull
            val fLon = (fix?.get("lon") as? JsonPrimitive)?.doubleOrNull
            val distance = if (lat != null && lon != null && fLat != null && fLon != null) {
                val dLat = Math.toRadians(fLat - lat); val dLon = Math.toRadians(fLon - lon)
                val h = Math.sin(dLat / 2).let { it * it } + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(fLat)) * Math.sin(dLon / 2).let { it * it }
                (2 * 6_371_000 * Math.asin(Math.sqrt(h.coerceIn(0.0, 1.0)))).toInt()
            } else null
            Triple(u, device, distance)
        }.sortedBy { it.third ?: Int.MAX_VALUE }.take(limit)
        return buildJsonObject {
            put("candidates", JsonArray(picks.map { (u, d, distance) ->
                buildJsonObject {
                    put("userId", u.id); put("displayName", u.displayName); put("username", u.username)
                    put("deviceId", d.id); put("devicePublicKey", d.publicKey); distance?.let { put("distanceM", it) }
                }
            }))
            put("freshUnits", picks.count { it.third != null })
            put("requesterIsDriver", channelId != null && memberFlag(channelId, me.id, "taxiDriver"))
            put("onlySelfDesignated", channelId != null && pool.singleOrNull()?.id == me.id)
            put("busyCount", busy.size)
        }
    }

    /** Posts an offer to the candidate devices given (`candidates`); the sealed body stays as the app made it. */
    private fun postOffer(me: Account, input: JsonObject): JsonElement {
        val devices = (input["candidates"] as? JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }.orEmpty()
        if (devices.isEmpty()) throw ApiFailure(400, "candidates are required")
        val body = input.str("body") ?: throw ApiFailure(400, "body is required")
        val users = devices.map { d -> accounts.values.firstOrNull { u -> u.devices.any { it.id == d } } ?: throw ApiFailure(404, "no such device $d") }
        val channel = input.str("channelId")?.let { memberChannel(me, it) }
        val offer = OfferRec(newId("off"), me.id, channel?.id, body, input["envelope"], devices,
            channel?.taxiFareMode ?: "off", channel?.taxiFareCurrency?.ifEmpty { null }, channel?.taxiCounterOffers ?: false, now(),
            users.map { it.id }.distinct())
        offers[offer.id] = offer
        for (u in users.distinct()) pushTo(listOf(u.id), buildJsonObject { put("t", "dispatch/offer"); put("offer", offerJson(offer, u)) })
        return buildJsonObject { put("offer", offerJson(offer, me)) }
    }

    /** The first driver to accept takes the job: the offer closes and a route from the dispatcher to the driver starts. */
    @Synchronized
    private fun takeOffer(me: Account, offer: OfferRec, cents: Int?): JsonElement {
        if (offer.status != "offered") throw ApiFailure(409, "This job was already taken")
        offer.status = "accepted"
        offer.agreedCents = cents ?: offer.quotes[me.id]
        val dispatcher = accounts[offer.dispatcherId]!!
        val at = now()
        val id = newId("rt")
        val device = me.devices.firstOrNull { it.id in offer.candidateDevices }?.id
        val route = buildJsonObject {
            put("id", id); put("status", "accepted"); device?.let { put("unitId", it); put("assigneeDeviceId", it) }
            put("dispatcher", actorJson(dispatcher)); put("assignee", actorJson(me))
            put("message", buildJsonObject {
                put("id", newId("msg")); put("peerId", me.id); put("senderId", dispatcher.id); put("senderName", dispatcher.displayName)
                put("kind", "dispatch"); put("body", offer.body)
                // The offer's envelope ({nonce, keys}) as a message envelope: the same key grants.
                (offer.envelope as? JsonObject)?.let { e ->
                    put("envelope", buildJsonObject {
                        put("alg", "aes-256-gcm"); put("keyId", "dispatch"); e["nonce"]?.let { put("nonce", it) }; e["keys"]?.let { put("grants", it) }
                    })
                }
                put("createdAt", offer.createdAt)
            })
            put("createdAt", at); put("updatedAt", at); put("acceptedAt", at)
            put("events", JsonArray(listOf(buildJsonObject {
                put("id", newId("ev")); put("status", "accepted"); put("actor", actorJson(me)); put("at", at)
            })))
            offer.agreedCents?.let { put("fareCents", it) }; offer.currency?.let { put("fareCurrency", it) }
            put("taxiRide", offer.channelId != null); offer.channelId?.let { put("channelId", it) }
        }
        routes[id] = RouteRec(route, dispatcher.id, me.id)
        changedOffer(offer)
        pushTo(listOf(dispatcher.id), buildJsonObject { put("t", "dispatch/update"); put("dispatch", route) })
        return buildJsonObject { put("offer", offerJson(offer, me)); put("dispatch", route) }
    }

    // ---- phone ----

    /** The store's products: eSIM data plans (id, name, price in cents, data in MB, validity in days, the countries covered, ISO codes) and seat plans (kind "plan", a price per user for 30 or 365 days). */
    class ProductRec(val id: String, val name: String, val priceCents: Int, val dataMb: Int, val validityDays: Int, val regions: List<String> = emptyList(), val kind: String = "esim")
    class EsimRec(val id: String, val orgId: String, val productId: String, var userId: String?, var status: String, val archivedAt: String? = null)
    class CheckoutRec(val id: String, val orgId: String, val amountCents: Long, var status: String = "unpaid")

    private val catalogue = listOf(ProductRec("esim-eu-5", "Europe 5 GB", 1500, 5120, 30, listOf("IE", "FR", "DE", "ES")),
        ProductRec("esim-world-1", "World 1 GB", 900, 1024, 7, listOf("IE", "FR", "US", "JP")),
        ProductRec("plan-core-month", "Core", 400, 0, 30, kind = "plan"), ProductRec("plan-core-year", "Core", 4080, 0, 365, kind = "plan"),
        ProductRec("plan-plus-month", "Plus", 900, 0, 30, kind = "plan"), ProductRec("plan-plus-year", "Plus", 9180, 0, 365, kind = "plan"))
    /** Each org's wallet balance in cents; it starts empty, and only a test's [setWallet] fills it (checkouts stay unpaid). */
    private val wallets = ConcurrentHashMap<String, Long>()
    private val esims = ConcurrentHashMap<String, EsimRec>()
    /** Wallet top-ups started (`POST /store/topup`): the billing service's checkouts, none of them paid. */
    val checkouts = CopyOnWriteArrayList<CheckoutRec>()
    private val orders = ConcurrentHashMap<String, JsonObject>()

    /** Plan subscriptions by id: the org and whether it renews. */
    private val subscriptions = ConcurrentHashMap<String, Pair<String, Boolean>>()

    /** Gives org [orgId] a renewing plan subscription (a test's own call); its id. */
    fun addSubscription(orgId: String): String = newId("sub").also { subscriptions[it] = orgId to true }

    /** An account's plan: paid while its org has a plan subscription, else the free plan and its limits; the channels it owns. */
    private fun planJson(me: Account) = buildJsonObject {
        val paid = me.orgId != null && subscriptions.values.any { it.first == me.orgId }
        put("plan", if (paid) "paid" else "free")
        putJsonObject("limits") { if (!paid) { put("channels", 3); put("channelMembers", 10); put("historyDays", 30) } }
        put("channelsOwned", channels.values.count { it.ownerId == me.id })
    }

    /** Each user's running taxi-driver plan, by user id: none until a test's own [startTaxiDriverPlan] (no checkout here is paid). */
    private val taxiDriverPlans = ConcurrentHashMap<String, String>()

    /** Gives [username] a running taxi-driver plan (a test's own call). */
    fun startTaxiDriverPlan(username: String) { taxiDriverPlans[findByUsername(username)!!.id] = "active" }

    private fun taxiDriverJson(me: Account) = buildJsonObject {
        val status = taxiDriverPlans[me.id] ?: "none"
        put("status", status); put("entitled", status != "none"); put("priceCents", 1500); put("freeListeners", 10); put("listenerCeiling", 50)
        if (status != "none") put("currentPeriodEnd", Instant.now().plusSeconds(30 * 86400L).toString())
    }

    /** Sets org [orgId]'s wallet balance (a test's own call: no checkout here is ever paid). */
    fun setWallet(orgId: String, cents: Long) { wallets[orgId] = cents }

    private fun productJson(p: ProductRec) = buildJsonObject {
        put("id", p.id); put("kind", p.kind); put("name", p.name); put("priceCents", p.priceCents); put("dataMb", p.dataMb); put("validityDays", p.validityDays)
        put("regions", JsonArray(p.regions.map { JsonPrimitive(it) }))
        // Bought on the billing service's checkout page, which stays unpaid here.
        put("checkoutUrl", "${baseUrl()}/checkout/${p.id}")
    }

    private fun esimJson(e: EsimRec) = buildJsonObject {
        put("id", e.id); put("productId", e.productId); put("status", e.status)
        e.userId?.let { put("assignedUserId", it) }; e.archivedAt?.let { put("archivedAt", it) }
    }

    /** POST /store/topup: a checkout on the billing service for the org's wallet; it stays unpaid. */
    private fun topUp(me: Account, input: JsonObject): JsonElement {
        requireAdmin(me)
        val amount = (input["amountCents"] as? JsonPrimitive)?.contentOrNull?.toLongOrNull()?.takeIf { it > 0 } ?: throw ApiFailure(400, "amountCents must be above zero")
        val checkout = CheckoutRec(newId("chk"), requireOrg(me).id, amount)
        checkouts += checkout
        return buildJsonObject { put("checkoutUrl", "${baseUrl()}/checkout/${checkout.id}"); put("status", checkout.status) }
    }

    /**
     * POST /store/esims: an admin buys [quantity] eSIMs of a plan on the org's wallet, in inventory or
     * assigned to a member; a wallet short of the total is refused (402). A repeated idempotency key
     * answers the first order again.
     */
    @Synchronized
    private fun buyEsims(me: Account, input: JsonObject): JsonElement {
        requireAdmin(me)
        val org = requireOrg(me)
        input.str("idempotencyKey")?.let { key -> orders[key]?.let { return it } }
        val product = catalogue.firstOrNull { it.id == input.str("productId") && it.kind == "esim" } ?: throw ApiFailure(404, "no such plan")
        val quantity = input.int("quantity")?.takeIf { it in 1..50 } ?: throw ApiFailure(400, "quantity must be 1 to 50")
        val assignee = input.str("assignToUserId")?.let { orgUser(me, it) }
        val total = product.priceCents.toLong() * quantity
        val balance = wallets[org.id] ?: 0L
        if (balance < total) throw ApiFailure(402, "insufficient balance")
        wallets[org.id] = balance - total
        val bought = (1..quantity).map { EsimRec(newId("esim"), org.id, product.id, assignee?.id, if (assignee != null) "assigned" else "inventory") }
        bought.forEach { esims[it.id] = it }
        purchases.computeIfAbsent(me.id) { CopyOnWriteArrayList() }.add("eSIM order of $quantity ${product.name}")
        val answer = buildJsonObject { put("esims", JsonArray(bought.map { esimJson(it) })); put("balanceCents", balance - total) }
        input.str("idempotencyKey")?.let { orders[it] = answer }
        return answer
    }

    /** Each org's device policy and its version, by org id (`setDevicePolicy`); an org without one answers 404. */
    private val devicePolicies = ConcurrentHashMap<String, Pair<JsonObject, Int>>()
    /** The latest compliance report of each user's phone (`POST /device-policy/report`), by user id. */
    val complianceReports = ConcurrentHashMap<String, JsonObject>()

    /** Gives org [orgId] device policy [policy] under the next version number. */
    fun setDevicePolicy(orgId: String, policy: JsonObject) {
        devicePolicies[orgId] = policy to ((devicePolicies[orgId]?.second ?: 0) + 1)
    }

    /** An enrolment code minted for a handset (`POST /org/enrolment-tokens`): its org, label and user. */
    class EnrolmentTokenRec(val orgId: String, val label: String, val userId: String?)
    /** A handset enrolled with an enrolment code (`POST /devices/enrol`), listed among the org's managed devices. */
    class HandsetRec(val id: String, val orgId: String, val label: String, val model: String, val serial: String)
    private val enrolmentTokens = ConcurrentHashMap<String, EnrolmentTokenRec>()
    /** The enrolled handsets, by id. */
    val handsets = ConcurrentHashMap<String, HandsetRec>()

    /** The Device Manager APK an admin installs on handsets: a zip holding its manifest line. */
    val deviceManagerApk: ByteArray = java.io.ByteArrayOutputStream().also { bytes ->
        java.util.zip.ZipOutputStream(bytes).use { zip ->
            zip.putNextEntry(java.util.zip.ZipEntry("AndroidManifest.xml"))
            zip.write("package=tt.push.app".toByteArray())
            zip.closeEntry()
        }
    }.toByteArray()

    /** The Device Manager's signing checksum the enrolment QR carries (the start command's -Dchecksum); null, none configured, leaves the QR out. */
    @Volatile var signingChecksum: String? = null

    /** GET /apps/device-manager/latest: the Device Manager APK, to an org admin. */
    private fun deviceManagerApk(request: RecordedRequest): MockResponse = try {
        requireAdmin(authenticate(request.getHeader("Authorization")))
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/vnd.android.package-archive").setBody(okio.Buffer().write(deviceManagerApk))
    } catch (e: ApiFailure) {
        error(e.code, e.message ?: "error")
    }

    /** POST /devices/enrol with an enrolment code as bearer ({model, serial}): the handset joins the code's org as a managed device; a code enrols once. */
    @Synchronized
    private fun enrolHandset(input: JsonObject, auth: String?): JsonElement {
        val rec = bearer(auth)?.let { enrolmentTokens.remove(it) } ?: throw ApiFailure(401, "that enrolment code is not valid")
        val handset = HandsetRec(newId("hs"), rec.orgId, rec.label, input.str("model") ?: "Android handset", input.str("serial") ?: "")
        handsets[handset.id] = handset
        return buildJsonObject { put("handset", buildJsonObject { put("id", handset.id) }) }
    }

    /** The compliance [username]'s phone reported last, or null. */
    fun complianceOf(username: String): JsonObject? = findByUsername(username)?.let { complianceReports[it.id] }

    /** Each org's lone-worker safety settings (`settings.safety` of the org), by org id; `setSafety` sets them. */
    private val safetySettings = ConcurrentHashMap<String, JsonObject>()

    /** Emergency alerts raised (`POST /emergency/{target}`), as "username target activate". */
    val emergencies = CopyOnWriteArrayList<String>()

    /** The open emergencies (push.app.core.Emergency's shape, with their acks) by id, until cleared. */
    private val openEmergencies = ConcurrentHashMap<String, JsonObject>()

    /** Raises an emergency of [me] on [channel]: kept open and sent to the channel's members (emergency/start). */
    private fun raiseEmergency(me: Account, channel: ChannelRec) {
        val e = buildJsonObject {
            put("id", newId("em")); put("channelId", channel.id); put("userId", me.id); put("userName", me.displayName)
            put("startedAt", Instant.now().toString()); put("acks", JsonArray(emptyList()))
        }
        openEmergencies[e["id"]!!.jsonPrimitive.content] = e
        pushTo(channel.members.keys, event("emergency/start") { put("emergency", e) })
    }

    /** Gives org [orgId] the lone-worker safety settings [settings] (fallDetection, noMotion, graceSeconds, ...). */
    fun setSafety(orgId: String, settings: JsonObject) { safetySettings[orgId] = settings }

    /** What each user bought, by user id: deleting the account keeps these records without the name. */
    private val purchases = ConcurrentHashMap<String, MutableList<String>>()

    /**
     * `POST /me/delete`, confirmed by the account's own username: a channel the user owns that others
     * are still in goes to another member, one nobody else is in is deleted; the user leaves every
     * channel, their direct conversations and sessions end and the account is gone, so signing in
     * again is refused. Purchase records are kept, anonymised.
     */
    @Synchronized
    private fun deleteAccount(me: Account, input: JsonObject): JsonElement {
        if (input.str("username")?.trim()?.lowercase() != me.username) throw ApiFailure(400, "type your username to confirm")
        val handedOver = mutableListOf<String>()
        for (channel in channels.values.filter { me.id in it.members }) {
            val owned = channel.members.remove(me.id) == "owner"
            channel.wrappedKeys.remove(me.id)
            channel.connected.remove(me.id)
            if (!owned) continue
            val heir = channel.members.keys.firstOrNull()
            if (heir == null) channels.remove(channel.id) else {
                channel.members[heir] = "owner"
                handedOver += channel.name
            }
        }
        messages.removeIf { it.channelId == null && (it.senderId == me.id || it.peerId == me.id) }
        sessions.values.removeIf { it == me.id }
        accounts.remove(me.id)
        val kept = purchases.remove(me.id).orEmpty()
        return buildJsonObject {
            put("outcome", if (kept.isEmpty()) "purged" else "anonymised")
            put("handedOver", JsonArray(handedOver.map { JsonPrimitive(it) }))
            put("retained", JsonArray(kept.map { JsonPrimitive(it) }))
        }
    }

    // ---- camera ----

    /** The media of photo messages by id, as uploaded (sealed when the message carries an envelope). */
    private val media = ConcurrentHashMap<String, ByteArray>()

    /** The bytes kept for the media [id], or null. */
    fun media(id: String): ByteArray? = media[id]

    /**
     * POST /messages/media, multipart/form-data: part "meta" is the message (kind, mime, channelId or
     * peerId, envelope), part "file" its media. Keeps the media and posts the message with its mediaId.
     */
    private fun postMedia(me: Account, request: RecordedRequest): JsonElement {
        val parts = formParts(request)
        val meta = parts["meta"]?.let { json.parseToJsonElement(String(it)) as? JsonObject } ?: throw ApiFailure(400, "meta is required")
        val file = parts["file"]?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "file is required")
        val id = newId("media")
        val result = postMessage(me, JsonObject(meta + ("mediaId" to JsonPrimitive(id))))
        media[id] = file
        return result
    }

    /** The parts of a multipart/form-data [request] by name. */
    private fun formParts(request: RecordedRequest): Map<String, ByteArray> {
        val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw ApiFailure(400, "multipart body expected")
        // One char a byte, so the parts come back as the bytes sent.
        val text = String(request.body.readByteArray(), Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val name = Regex("name=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1) ?: return@mapNotNull null
            name to part.substringAfter("\r\n\r\n", "").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        }.toMap()
    }

    // ---- helpers ----

    private fun ok() = buildJsonObject { put("ok", true) }

    private fun findByUsername(username: String) = accounts.values.firstOrNull { it.username == username.trim().lowercase() }

    private fun hash(salt: String, password: String): String =
        MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).toByteArray()).joinToString("") { "%02x".format(it) }

    private fun newToken(bytes: Int): String {
        val b = ByteArray(bytes)
        random.nextBytes(b)
        return b.joinToString("") { "%02x".format(it) }
    }

    private fun newCode(digits: Int): String = (1..digits).map { random.nextInt(10) }.joinToString("")

    private fun newId(prefix: String) = prefix + "_" + UUID.randomUUID().toString().replace("-", "").take(16)

    private fun now() = Instant.now().toString()

    private fun parseQuery(q: String): Map<String, String> = q.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.contentOrNull

    private fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull

    private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull

    // ---- shifts, shift trades and time entries ----

    /** Shifts, trades and time entries by id, in the order made; shift and trade ids count up (sh1, tr1). */
    private val shifts = java.util.Collections.synchronizedMap(LinkedHashMap<String, JsonObject>())
    private val shiftTrades = java.util.Collections.synchronizedMap(LinkedHashMap<String, JsonObject>())
    private val timeEntries = java.util.Collections.synchronizedMap(LinkedHashMap<String, JsonObject>())
    private val shiftCount = java.util.concurrent.atomic.AtomicInteger()

    private fun JsonObject.with(vararg pairs: Pair<String, String?>) = JsonObject(this + pairs.associate { (k, v) -> k to (v?.let { JsonPrimitive(it) } ?: JsonNull) })

    /**
     * GET /shifts (mine and the open ones of my org), POST /shifts/{id}/claim (an open shift; a taken one is 409),
     * POST /shifts/{id}/trades (my shift, one open trade at a time), GET /shift-trades (mine, taken by me, and the
     * open ones of my org), POST /shift-trades/{id}/accept (a coworker's open trade: its shift becomes mine),
     * DELETE /shift-trades/{id} (my open trade), GET /time-entries, POST /time-entries/clock-in and clock-out.
     */
    private fun shiftCall(me: Account, method: String, seg: List<String>): JsonObject = synchronized(shifts) {
        val orgShifts = { shifts.values.filter { it.str("orgId") == me.orgId } }
        val shift = { id: String -> shifts[id]?.takeIf { it.str("orgId") == me.orgId } ?: throw ApiFailure(404, "no such shift") }
        val trade = { id: String -> shiftTrades[id]?.takeIf { shifts[it.str("shiftId")]?.str("orgId") == me.orgId } ?: throw ApiFailure(404, "no such trade") }
        val open = { timeEntries.values.lastOrNull { it.str("userId") == me.id && it.str("clockOutAt") == null } }
        when {
            method == "GET" && seg == listOf("shifts") -> buildJsonObject {
                put("shifts", JsonArray(orgShifts().filter { it.str("userId") == null || it.str("userId") == me.id }))
            }
            method == "POST" && seg.size == 3 && seg[0] == "shifts" && seg[2] == "claim" -> {
                val s = shift(seg[1])
                if (s.str("userId") != null) throw ApiFailure(409, "the shift is taken")
                shifts[seg[1]] = s.with("userId" to me.id, "userName" to me.displayName)
                buildJsonObject { put("shift", shifts[seg[1]]!!) }
            }
            method == "POST" && seg.size == 3 && seg[0] == "shifts" && seg[2] == "trades" -> buildJsonObject { put("trade", offerShift(me, seg[1])) }
            method == "GET" && seg == listOf("shift-trades") -> buildJsonObject {
                put("trades", JsonArray(shiftTrades.values.filter {
                    shifts[it.str("shiftId")]?.str("orgId") == me.orgId && (it.str("state") == "proposed" || it.str("fromUserId") == me.id || it.str("acceptedBy") == me.id)
                }))
            }
            method == "POST" && seg.size == 3 && seg[0] == "shift-trades" && seg[2] == "accept" -> {
                val t = trade(seg[1])
                if (t.str("state") != "proposed") throw ApiFailure(409, "the trade is no longer open")
                if (t.str("fromUserId") == me.id) throw ApiFailure(400, "that is your own shift")
                shiftTrades[seg[1]] = t.with("acceptedBy" to me.id, "state" to "accepted")
                shifts[t.str("shiftId")!!] = shifts[t.str("shiftId")]!!.with("userId" to me.id, "userName" to me.displayName)
                buildJsonObject { put("trade", shiftTrades[seg[1]]!!) }
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "shift-trades" -> {
                val t = trade(seg[1])
                if (t.str("fromUserId") != me.id) throw ApiFailure(403, "not your trade")
                if (t.str("state") != "proposed") throw ApiFailure(409, "the trade was already taken")
                shiftTrades.remove(seg[1])
                ok()
            }
            method == "GET" && seg == listOf("time-entries") -> buildJsonObject {
                put("entries", JsonArray(timeEntries.values.filter { it.str("userId") == me.id }.reversed()))
                put("open", open() ?: JsonNull)
            }
            method == "POST" && seg == listOf("time-entries", "clock-in") -> {
                if (open() != null) throw ApiFailure(409, "already clocked in")
                val entry = buildJsonObject { put("id", newId("te")); put("userId", me.id); put("userName", me.displayName); put("clockInAt", now()) }
                timeEntries[entry.str("id")!!] = entry
                buildJsonObject { put("entry", entry) }
            }
            method == "POST" && seg == listOf("time-entries", "clock-out") -> {
                val entry = open() ?: throw ApiFailure(409, "not clocked in")
                timeEntries[entry.str("id")!!] = entry.with("clockOutAt" to now())
                buildJsonObject { put("entry", timeEntries[entry.str("id")]!!) }
            }
            else -> throw ApiFailure(404, "no such endpoint: $method /" + seg.joinToString("/"))
        }
    }

    private fun offerShift(me: Account, shiftId: String): JsonObject {
        val s = shifts[shiftId]?.takeIf { it.str("orgId") == me.orgId } ?: throw ApiFailure(404, "no such shift")
        if (s.str("userId") != me.id) throw ApiFailure(403, "not your shift")
        if (shiftTrades.values.any { it.str("shiftId") == shiftId && it.str("state") == "proposed" }) throw ApiFailure(409, "a trade of this shift is open")
        val trade = buildJsonObject {
            put("id", "tr" + shiftCount.incrementAndGet()); put("shiftId", shiftId); put("fromUserId", me.id); put("state", "proposed"); put("createdAt", now())
            putJsonObject("shift") { put("startsAt", s.str("startsAt")); put("endsAt", s.str("endsAt")); put("roleLabel", s.str("roleLabel") ?: ""); s.str("siteName")?.let { put("siteName", it) } }
        }
        shiftTrades[trade.str("id")!!] = trade
        return trade
    }

    /** Makes a shift of [orgId] from [startsAt] to [endsAt] (ISO instants) for [username], or open (null); returns its id. */
    fun addShift(orgId: String, username: String?, startsAt: String, endsAt: String, role: String = ""): String {
        val user = username?.let { findByUsername(it) ?: error("no account $it") }
        val id = "sh" + shiftCount.incrementAndGet()
        shifts[id] = buildJsonObject {
            put("id", id); put("orgId", orgId); user?.let { put("userId", it.id); put("userName", it.displayName) }
            put("startsAt", startsAt); put("endsAt", endsAt); put("roleLabel", role); put("state", "published"); put("createdAt", now())
        }
        return id
    }

    /** [username] makes a shift call from another device, as the app would: "claim:ID", "offer:ID", "accept:ID", "cancel:ID", "clockin" or "clockout". */
    fun shiftActionAs(username: String, action: String): JsonObject {
        val me = findByUsername(username) ?: error("no account $username")
        val id = action.substringAfter(':')
        return when (action.substringBefore(':')) {
            "claim" -> shiftCall(me, "POST", listOf("shifts", id, "claim"))
            "offer" -> shiftCall(me, "POST", listOf("shifts", id, "trades"))
            "accept" -> shiftCall(me, "POST", listOf("shift-trades", id, "accept"))
            "cancel" -> shiftCall(me, "DELETE", listOf("shift-trades", id))
            "clockin" -> shiftCall(me, "POST", listOf("time-entries", "clock-in"))
            "clockout" -> shiftCall(me, "POST", listOf("time-entries", "clock-out"))
            else -> error("no shift action $action")
        }
    }

    /** A shift, a trade, or [username]'s time entries, as the app reads them. */
    fun shiftOf(id: String): JsonObject? = shifts[id]
    fun shiftTradeOf(id: String): JsonObject? = shiftTrades[id]
    fun timeEntriesOf(username: String): List<JsonObject> = findByUsername(username)!!.id.let { id -> timeEntries.values.filter { it.str("userId") == id } }

    // ---- mail (stands in for the backend's mailboxes: one a user, at USERNAME@mail.example) ----

    class MailRec(
        val id: String, val ownerId: String, var folder: String, var state: String, val direction: String,
        var starred: Boolean, var folderId: String?, val labelIds: MutableList<String>, val threadKey: String,
        val fromAddress: String, val fromName: String?, val to: List<String>, val cc: List<String>,
        val subject: String, val bodyText: String, var read: Boolean, val receivedAt: String,
    )

    private val mails = ConcurrentHashMap<String, MailRec>()
    /** Folders, labels and filters of each user, by user id: id to the JSON the app reads. */
    private val mailFolders = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val mailLabels = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val mailFilters = ConcurrentHashMap<String, MutableMap<String, JsonObject>>()
    private val ADDRESS = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    private fun mailAddress(a: Account) = a.username + "@mail.example"

    /** [username] sends mail to [to] (addresses, comma-separated), as the app's send does. */
    fun mailAs(username: String, to: String, subject: String, body: String = "") {
        val me = findByUsername(username) ?: error("no user $username")
        sendMail(me, buildJsonObject {
            put("to", JsonArray(to.split(',').map { JsonPrimitive(it.trim()) }))
            put("subject", subject); put("bodyText", body)
        })
    }

    private fun mailJson(m: MailRec) = buildJsonObject {
        put("id", m.id); put("folder", m.folder); put("state", m.state); put("direction", m.direction)
        put("starred", m.starred); m.folderId?.let { put("folderId", it) }
        put("labelIds", JsonArray(m.labelIds.map { JsonPrimitive(it) })); put("threadKey", m.threadKey)
        put("fromAddress", m.fromAddress); m.fromName?.let { put("fromName", it) }
        put("to", JsonArray(m.to.map { JsonPrimitive(it) })); put("cc", JsonArray(m.cc.map { JsonPrimitive(it) }))
        put("subject", m.subject); put("preview", m.bodyText.take(80)); put("bodyText", m.bodyText)
        put("read", m.read); put("receivedAt", m.receivedAt)
    }

    private fun addresses(input: JsonObject, key: String): List<String> =
        (input[key] as? JsonArray)?.map { it.jsonPrimitive.content.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    /** Whether [m] shows in [view] ("inbox", "sent", "drafts", "starred", "spam", "archive", "trash", "all"). */
    private fun inView(m: MailRec, view: String) = when (view) {
        "all" -> m.state != "trash" && m.state != "spam" && m.folder != "drafts"
        "starred" -> m.starred && m.state != "trash"
        "spam", "archive", "trash" -> m.state == view
        "inbox" -> m.folder == "inbox" && m.state == "normal" && m.folderId == null
        else -> m.folder == view && m.state == "normal"
    }

    private fun ownMail(me: Account, id: String) = mails[id]?.takeIf { it.ownerId == me.id } ?: throw ApiFailure(404, "no such message")

    private fun sendMail(me: Account, input: JsonObject): JsonElement {
        val to = addresses(input, "to"); val cc = addresses(input, "cc"); val bcc = addresses(input, "bcc")
        if (to.isEmpty()) throw ApiFailure(400, "a recipient is required")
        (to + cc + bcc).firstOrNull { !ADDRESS.matches(it) }?.let { throw ApiFailure(400, "not an email address: $it") }
        val subject = input.str("subject").orEmpty(); val body = input.str("bodyText").orEmpty()
        input.str("draftId")?.let { d -> mails[d]?.takeIf { it.ownerId == me.id && it.folder == "drafts" }?.let { mails.remove(d) } }
        val thread = "t" + Integer.toHexString(subject.removePrefix("Re: ").removePrefix("Fwd: ").trim().lowercase().hashCode())
        val at = now()
        val sent = MailRec(newId("mail"), me.id, "sent", "normal", "outbound", false, null, CopyOnWriteArrayList(), thread,
            mailAddress(me), me.displayName, to, cc, subject, body, true, at)
        mails[sent.id] = sent
        // Each recipient with a mailbox here gets it in the inbox, through their filters.
        for (address in (to + cc + bcc).distinct()) {
            val user = accounts.values.firstOrNull { mailAddress(it) == address.lowercase() } ?: continue
            val m = MailRec(newId("mail"), user.id, "inbox", "normal", "inbound", false, null, CopyOnWriteArrayList(), thread,
                mailAddress(me), me.displayName, to, cc, subject, body, false, at)
            for (f in mailFilters[user.id]?.values.orEmpty()) {
                val field = when (f.str("field")) { "subject" -> m.subject; "to" -> m.to.joinToString(); else -> m.fromAddress + " " + m.fromName }
                if (!field.contains(f.str("contains").orEmpty(), ignoreCase = true)) continue
                when (f.str("action")) {
                    "label" -> f.str("targetId")?.let { m.labelIds.add(it) }
                    "folder" -> m.folderId = f.str("targetId")
                    "star" -> m.starred = true
                    "archive", "spam", "trash" -> m.state = f.str("action")!!
                    "read" -> m.read = true
                }
            }
            mails[m.id] = m
        }
        return ok()
    }

    private fun mail(me: Account, method: String, seg: List<String>, query: Map<String, String>, input: JsonObject): JsonElement {
        val mine = mails.values.filter { it.ownerId == me.id }.sortedByDescending { it.receivedAt }
        val folders = mailFolders.computeIfAbsent(me.id) { java.util.concurrent.ConcurrentSkipListMap() }
        val labels = mailLabels.computeIfAbsent(me.id) { java.util.concurrent.ConcurrentSkipListMap() }
        val filters = mailFilters.computeIfAbsent(me.id) { java.util.concurrent.ConcurrentSkipListMap() }
        fun named(kind: String, into: MutableMap<String, JsonObject>): JsonObject {
            val name = input.str("name")?.trim().orEmpty()
            if (name.isEmpty()) throw ApiFailure(400, "a $kind needs a name")
            if (into.values.any { it.str("name").equals(name, ignoreCase = true) }) throw ApiFailure(409, "there is already a $kind named $name")
            val rec = buildJsonObject { put("id", newId(kind)); put("name", name); input.str("color")?.let { put("color", it) } }
            into[rec.str("id")!!] = rec
            return rec
        }
        return when {
            method == "GET" && seg == listOf("mailbox") -> buildJsonObject {
                putJsonObject("mailbox") {
                    put("id", "mbx_" + me.id); put("address", mailAddress(me)); put("quotaBytes", 1L shl 30)
                    put("usedBytes", mine.sumOf { it.bodyText.length + it.subject.length }.toLong())
                }
            }
            method == "GET" && seg == listOf("messages") -> buildJsonObject {
                val q = query["q"]?.lowercase()
                put("messages", JsonArray(mine.filter { m ->
                    when {
                        query["folderId"] != null -> m.folderId == query["folderId"] && m.state == "normal"
                        query["labelId"] != null -> query["labelId"] in m.labelIds && m.state != "trash"
                        else -> inView(m, query["view"] ?: "inbox")
                    } && (q == null || q in (m.subject + " " + m.bodyText + " " + m.fromAddress).lowercase()) && (query["unread"] != "1" || !m.read)
                }.map { mailJson(it) }))
                put("unread", mine.count { inView(it, "inbox") && !it.read })
            }
            method == "GET" && seg.size == 2 && seg[0] == "messages" -> buildJsonObject { put("message", mailJson(ownMail(me, seg[1]))) }
            method == "PATCH" && seg.size == 2 && seg[0] == "messages" -> {
                val m = ownMail(me, seg[1])
                input.bool("starred")?.let { m.starred = it }
                input.str("state")?.let { if (it !in setOf("normal", "archive", "spam", "trash")) throw ApiFailure(400, "no such state: $it"); m.state = it }
                if ("folderId" in input) m.folderId = input.str("folderId")?.also { if (it !in folders) throw ApiFailure(404, "no such folder") }
                buildJsonObject { put("message", mailJson(m)) }
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "messages" -> { mails.remove(ownMail(me, seg[1]).id); ok() }
            method == "GET" && seg == listOf("threads") -> buildJsonObject {
                put("threads", JsonArray(mine.filter { it.state != "trash" }.groupBy { it.threadKey }.map { (key, ms) ->
                    buildJsonObject { put("threadKey", key); put("latest", mailJson(ms.first())); put("unread", ms.count { !it.read }); put("count", ms.size) }
                }))
            }
            method == "GET" && seg.size == 2 && seg[0] == "threads" -> buildJsonObject {
                put("threadKey", seg[1]); put("messages", JsonArray(mine.filter { it.threadKey == seg[1] }.reversed().map { mailJson(it) }))
            }
            method == "POST" && seg.size == 3 && seg[0] == "threads" && seg[2] == "read" -> {
                mine.filter { it.threadKey == seg[1] }.ifEmpty { throw ApiFailure(404, "no such conversation") }.forEach { it.read = true }
                ok()
            }
            method == "POST" && seg == listOf("send") -> sendMail(me, input)
            method == "POST" && seg == listOf("drafts") -> {
                val old = input.str("id")?.let { ownMail(me, it) }
                val d = MailRec(old?.id ?: newId("mail"), me.id, "drafts", "normal", "outbound", false, null, CopyOnWriteArrayList(),
                    "d" + (old?.id ?: newId("d")), mailAddress(me), me.displayName, addresses(input, "to"), addresses(input, "cc"),
                    input.str("subject").orEmpty(), input.str("bodyText").orEmpty(), true, now())
                mails[d.id] = d
                buildJsonObject { put("draft", mailJson(d)) }
            }
            method == "GET" && seg == listOf("counts") -> buildJsonObject {
                putJsonObject("counts") { putJsonObject("counts") { put("inbox", mine.count { inView(it, "inbox") && !it.read }) } }
            }
            method == "GET" && seg == listOf("organisation") -> buildJsonObject {
                put("folders", JsonArray(folders.values.toList())); put("labels", JsonArray(labels.values.toList()))
            }
            method == "POST" && seg == listOf("folders") -> buildJsonObject { put("folder", named("folder", folders)) }
            method == "POST" && seg == listOf("labels") -> buildJsonObject { put("label", named("label", labels)) }
            method == "GET" && seg == listOf("filters") -> buildJsonObject { put("filters", JsonArray(filters.values.toList())) }
            method == "POST" && seg == listOf("filters") -> {
                val contains = input.str("contains")?.trim().orEmpty()
                if (contains.isEmpty()) throw ApiFailure(400, "a filter needs the text to look for")
                val action = input.str("action") ?: "label"
                val target = input.str("targetId")
                if (action == "label" && target !in labels) throw ApiFailure(400, "pick a label for this filter")
                if (action == "folder" && target !in folders) throw ApiFailure(400, "pick a folder for this filter")
                val f = buildJsonObject {
                    put("id", newId("filter")); put("field", input.str("field") ?: "from"); put("contains", contains); put("action", action)
                    target?.let { put("targetId", it) }
                }
                filters[f.str("id")!!] = f
                buildJsonObject { put("filter", f) }
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "filters" -> { filters.remove(seg[1]) ?: throw ApiFailure(404, "no such filter"); ok() }
            else -> throw ApiFailure(404, "no such endpoint: $method /mail/" + seg.joinToString("/"))
        }
    }



    // ---- carrier (phone numbers, caller IDs, SMS, voicemail, calls) ----

    /** The carrier network the backend rents numbers from and carries SMS and calls over: its state. */
    class NumberRec(val id: String, val orgId: String?, val userId: String, val e164: String, val country: String, val numberType: String, val rentalCents: Long)
    class CallerIdRec(val id: String, val userId: String, val e164: String, val label: String?, val code: String, var status: String = "pending", var verifiedAt: String? = null, val createdAt: String = Instant.now().toString())
    class SmsRec(val id: String, val numberId: String, val direction: String, val from: String, val to: String, val body: String, val segments: Int, val createdAt: String = Instant.now().toString())
    class VoicemailRec(val id: String, val userId: String, val from: String, val to: String, val durationSec: Int, var heard: Boolean = false, val createdAt: String = Instant.now().toString())
    class CarrierCall(val id: String, val userId: String, val direction: String, val from: String, val to: String, var state: String = "ringing",
        val startedAt: Long = System.currentTimeMillis(), var answeredAt: Long? = null, var endedAt: Long? = null, val digits: StringBuilder = StringBuilder())
    private val numbers = ConcurrentHashMap<String, NumberRec>()
    private val callerIds = ConcurrentHashMap<String, CallerIdRec>()
    val smsLog = CopyOnWriteArrayList<SmsRec>()
    private val voicemails = CopyOnWriteArrayList<VoicemailRec>()
    val carrierCalls = CopyOnWriteArrayList<CarrierCall>()
    private val phoneTokens = ConcurrentHashMap<String, Pair<String, Long>>()
    /** The countries the carrier has numbers in, with their calling code and a number's monthly rental in cents. */
    private val carrierCountries = listOf(Triple("US", "United States", "+1" to 115L), Triple("GB", "United Kingdom", "+44" to 150L), Triple("IE", "Ireland", "+353" to 200L))
    private val E164 = Regex("\\+[1-9][0-9]{6,14}")
    /** The carrier's call rates a minute, in cents, by country prefix (longest first). */
    private val voiceRates = linkedMapOf("+353" to 4, "+44" to 3, "+1" to 2)

    /** Gives [username] the number [e164] (rented earlier by the org's admin), for the start command's `-Dnumbers`. */
    fun addNumber(username: String, e164: String) {
        val user = findByUsername(username) ?: error("no user $username")
        val country = carrierCountries.firstOrNull { e164.startsWith(it.third.first) } ?: carrierCountries[0]
        numbers["num_" + e164.drop(1)] = NumberRec("num_" + e164.drop(1), user.orgId, user.id, e164, country.first, "local", country.third.second)
    }

    private fun numberJson(n: NumberRec) = buildJsonObject {
        put("id", n.id); put("e164", n.e164); put("country", n.country); put("numberType", n.numberType); put("userId", n.userId)
        putJsonObject("capabilities") { put("voice", true); put("sms", true) }
        put("monthlyRentalCents", n.rentalCents); put("inboundCentsPerMin", 1); put("outboundCentsPerMin", 2)
    }

    private fun callerIdJson(c: CallerIdRec) = buildJsonObject {
        put("id", c.id); put("e164", c.e164); c.label?.let { put("label", it) }; put("status", c.status); put("createdAt", c.createdAt)
        c.verifiedAt?.let { put("verifiedAt", it) }
    }

    private fun smsJson(m: SmsRec) = buildJsonObject {
        put("id", m.id); put("direction", m.direction); put("from", m.from); put("to", m.to); put("body", m.body)
        put("segments", m.segments); put("status", if (m.direction == "outbound") "sent" else "received"); put("createdAt", m.createdAt)
    }

    /** SMS segments of [body]: GSM-7 (160 characters, 153 a part) unless a character needs UCS-2 (70, 67 a part). */
    private fun smsSegments(body: String): Pair<Int, String> {
        val gsm = body.all { it.code < 128 && it != '`' }
        val (single, part) = if (gsm) 160 to 153 else 70 to 67
        return (if (body.length <= single) 1 else (body.length + part - 1) / part) to (if (gsm) "gsm7" else "ucs2")
    }

    private fun myNumber(me: Account, id: String?) = numbers[id ?: ""]?.takeIf { it.userId == me.id } ?: throw ApiFailure(404, "no such number")

    private fun phone(me: Account, method: String, seg: List<String>, query: Map<String, String>, input: JsonObject): JsonElement {
        val path = seg.joinToString("/")
        return when {
            method == "GET" && path == "countries" -> buildJsonObject {
                put("countries", JsonArray(carrierCountries.map { buildJsonObject { put("country", it.first); put("name", it.second) } }))
            }
            // Free numbers of the country: the carrier's range for it, less the numbers rented already.
            method == "GET" && path == "numbers/search" -> {
                val country = carrierCountries.firstOrNull { it.first == query["country"]?.uppercase() } ?: throw ApiFailure(400, "the carrier has no numbers in that country")
                val area = query["areaCode"]?.filter { it.isDigit() }.orEmpty().ifEmpty { "555" }
                buildJsonObject {
                    put("numbers", JsonArray((100..199).map { "${country.third.first}${area}0${it}000".take(country.third.first.length + 10) }
                        .filter { e -> numbers.values.none { it.e164 == e } }.take(5).map { e ->
                            buildJsonObject {
                                put("e164", e); put("country", country.first); put("numberType", "local"); put("monthlyRentalCents", country.third.second)
                                putJsonObject("capabilities") { put("voice", true); put("sms", true) }
                            }
                        }))
                }
            }
            // A call's price a minute to a number: the carrier's rate for its country, else the international one.
            method == "GET" && path == "voice/quote" -> {
                val to = query["to"]?.takeIf { E164.matches(it) } ?: throw ApiFailure(400, "not a phone number")
                buildJsonObject {
                    put("to", to); put("currency", "USD")
                    put("centsPerMinute", voiceRates.entries.firstOrNull { to.startsWith(it.key) }?.value ?: 25)
                }
            }
            method == "GET" && path == "numbers" -> buildJsonObject { put("numbers", JsonArray(numbers.values.filter { it.userId == me.id }.map { numberJson(it) })) }
            // Renting a number charges its first month to the org's wallet, which no checkout ever pays: short of it, 402.
            method == "POST" && path == "numbers" -> {
                val e164 = input.str("e164")?.takeIf { E164.matches(it) } ?: throw ApiFailure(400, "pick a number to buy")
                if (numbers.values.any { it.e164 == e164 }) throw ApiFailure(409, "that number is taken")
                val country = carrierCountries.firstOrNull { it.first == input.str("country") } ?: throw ApiFailure(400, "no such country")
                val org = requireOrg(me)
                val balance = wallets[org.id] ?: 0L
                if (balance < country.third.second) throw ApiFailure(402, "insufficient balance: top up the wallet to rent a number")
                wallets[org.id] = balance - country.third.second
                val n = NumberRec("num_" + e164.drop(1), org.id, me.id, e164, country.first, input.str("numberType") ?: "local", country.third.second)
                numbers[n.id] = n
                buildJsonObject { put("number", numberJson(n)) }
            }
            // Who the user may call as: their numbers and the caller IDs they verified.
            method == "GET" && path == "caller-ids" -> buildJsonObject {
                put("callerIds", JsonArray(numbers.values.filter { it.userId == me.id }.map { buildJsonObject { put("id", it.id); put("number", it.e164) } } +
                    callerIds.values.filter { it.userId == me.id && it.status == "verified" }.map { buildJsonObject { put("id", it.id); put("number", it.e164) } }))
            }
            method == "GET" && path == "caller-ids/verify" -> buildJsonObject { put("callerIds", JsonArray(callerIds.values.filter { it.userId == me.id }.map { callerIdJson(it) })) }
            // The carrier calls the number and asks its answerer for the code (`carrierVerify`).
            method == "POST" && path == "caller-ids/verify" -> {
                val e164 = input.str("e164")?.trim()?.takeIf { E164.matches(it) } ?: throw ApiFailure(400, "enter the number in international form, e.g. +14155550123")
                val rec = CallerIdRec(newId("cid"), me.id, e164, input.str("label"), (100000 + SecureRandom().nextInt(900000)).toString())
                callerIds[rec.id] = rec
                buildJsonObject {
                    put("id", rec.id); put("e164", e164); put("status", rec.status); put("validationCode", rec.code)
                    put("instructions", "We are calling $e164 now. Answer and enter ${rec.code} on its keypad.")
                }
            }
            method == "POST" && seg.size == 3 && seg[0] == "caller-ids" && seg[2] == "confirm" -> {
                val rec = callerIds[seg[1]]?.takeIf { it.userId == me.id } ?: throw ApiFailure(404, "no such caller ID")
                buildJsonObject { put("id", rec.id); put("e164", rec.e164); put("status", rec.status) }
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "caller-ids" -> {
                callerIds[seg[1]]?.takeIf { it.userId == me.id } ?: throw ApiFailure(404, "no such caller ID")
                callerIds.remove(seg[1]); ok()
            }
            method == "POST" && path == "sms/quote" -> {
                val body = input.str("body").orEmpty()
                val (segments, encoding) = smsSegments(body)
                buildJsonObject { put("segments", segments); put("encoding", encoding); put("length", body.length) }
            }
            method == "POST" && path == "sms" -> {
                val number = myNumber(me, input.str("numberId"))
                val to = input.str("to")?.trim()?.takeIf { E164.matches(it) } ?: throw ApiFailure(400, "invalid destination number")
                val body = input.str("body")?.takeIf { it.isNotBlank() } ?: throw ApiFailure(400, "message is empty")
                val m = SmsRec(newId("sms"), number.id, "outbound", number.e164, to, body, smsSegments(body).first)
                smsLog += m
                // A number the carrier rents to another user receives it.
                numbers.values.firstOrNull { it.e164 == to }?.let { carrierSms(number.e164, it.e164, body) }
                buildJsonObject { put("message", smsJson(m)) }
            }
            method == "GET" && path == "sms/threads" -> buildJsonObject {
                val mine = numbers.values.filter { it.userId == me.id }.associateBy { it.id }
                put("threads", JsonArray(smsLog.filter { it.numberId in mine }.groupBy { it.numberId to (if (it.direction == "outbound") it.to else it.from) }
                    .map { (key, list) ->
                        val last = list.last()
                        buildJsonObject {
                            put("numberId", key.first); put("numberE164", mine.getValue(key.first).e164); put("peer", key.second)
                            put("lastBody", last.body); put("lastAt", last.createdAt); put("direction", last.direction)
                        }
                    }.reversed()))
            }
            method == "GET" && path == "sms/thread" -> {
                val number = myNumber(me, query["numberId"])
                buildJsonObject {
                    put("messages", JsonArray(smsLog.filter { it.numberId == number.id && (it.to == query["peer"] || it.from == query["peer"]) }.map { smsJson(it) }))
                }
            }
            method == "GET" && path == "voicemail" -> buildJsonObject {
                put("voicemail", JsonArray(voicemails.filter { it.userId == me.id }.reversed().map { v ->
                    buildJsonObject { put("id", v.id); put("from", v.from); put("to", v.to); put("durationSec", v.durationSec); put("heard", v.heard); put("createdAt", v.createdAt) }
                }))
            }
            method == "DELETE" && seg.size == 2 && seg[0] == "voicemail" -> {
                voicemails.removeIf { it.id == seg[1] && it.userId == me.id } || throw ApiFailure(404, "no such voicemail")
                ok()
            }
            method == "GET" && path == "calls" -> buildJsonObject {
                put("calls", JsonArray(carrierCalls.filter { it.userId == me.id }.reversed().map { c ->
                    buildJsonObject {
                        put("id", c.id); put("direction", c.direction); put("from", c.from); put("to", c.to)
                        put("durationSec", c.answeredAt?.let { ((c.endedAt ?: System.currentTimeMillis()) - it) / 1000 } ?: 0)
                        put("at", Instant.ofEpochMilli(c.startedAt).toString()); put("missed", c.direction == "inbound" && c.answeredAt == null && c.state == "ended")
                    }
                }))
            }
            // A voice token: the carrier takes calls only with one, for ten minutes.
            method == "POST" && path == "access-token" -> {
                if (numbers.values.none { it.userId == me.id } && callerIds.values.none { it.userId == me.id && it.status == "verified" })
                    throw ApiFailure(403, "no number or verified caller ID to call from")
                val token = newToken(16)
                phoneTokens[token] = me.id to System.currentTimeMillis() + 600_000
                buildJsonObject { put("token", token); put("identity", me.username); put("expiresAt", Instant.now().plusSeconds(600).toString()) }
            }
            seg.firstOrNull() == "voice" && seg.getOrNull(1) == "calls" -> voiceCall(me, method, seg.drop(2), input)
            else -> throw ApiFailure(404, "no such endpoint: $method /phone/$path")
        }
    }

    /** The carrier's calls: placed with a voice token from a number or verified caller ID, answered, declined, hung up, keyed. */
    @Synchronized
    private fun voiceCall(me: Account, method: String, seg: List<String>, input: JsonObject): JsonElement {
        if (method == "POST" && seg.isEmpty()) {
            val owner = phoneTokens[input.str("token")]?.takeIf { it.second > System.currentTimeMillis() }?.first
            if (owner != me.id) throw ApiFailure(401, "voice token expired")
            val from = (numbers[input.str("callerId")]?.takeIf { it.userId == me.id }?.e164
                ?: callerIds[input.str("callerId")]?.takeIf { it.userId == me.id && it.status == "verified" }?.e164) ?: throw ApiFailure(403, "not your caller ID")
            val to = input.str("to")?.trim()?.takeIf { E164.matches(it) } ?: throw ApiFailure(400, "invalid number")
            val call = CarrierCall(newId("call"), me.id, "outbound", from, to)
            carrierCalls += call
            return buildJsonObject { put("call", callJson(call)) }
        }
        val call = carrierCalls.firstOrNull { it.id == seg.firstOrNull() && it.userId == me.id } ?: throw ApiFailure(404, "no such call")
        when {
            method == "GET" -> {}
            seg.getOrNull(1) == "answer" && call.direction == "inbound" && call.state == "ringing" -> { call.state = "answered"; call.answeredAt = System.currentTimeMillis() }
            seg.getOrNull(1) in listOf("decline", "hangup") -> if (call.state != "ended") { call.state = "ended"; call.endedAt = System.currentTimeMillis() }
            seg.getOrNull(1) == "dtmf" && call.state == "answered" -> call.digits.append(input.str("digits").orEmpty())
            else -> throw ApiFailure(409, "the call is ${call.state}")
        }
        return buildJsonObject { put("call", callJson(call)) }
    }

    private fun callJson(c: CarrierCall) = buildJsonObject { put("id", c.id); put("state", c.state); put("from", c.from); put("to", c.to) }

    /** The carrier delivers an SMS from [from] to the rented number [to], and tells its user. */
    fun carrierSms(from: String, to: String, body: String) {
        val number = numbers.values.firstOrNull { it.e164 == to } ?: error("no rented number $to")
        val m = SmsRec(newId("sms"), number.id, "inbound", from, to, body, smsSegments(body).first)
        smsLog += m
        pushTo(setOf(number.userId), event("sms/incoming") { put("id", m.id); put("from", from); put("to", to); put("body", body); put("numberId", number.id) })
    }

    /** A caller [from] leaves a voicemail of [seconds] on the rented number [to]. */
    fun carrierVoicemail(from: String, to: String, seconds: Int) {
        val number = numbers.values.firstOrNull { it.e164 == to } ?: error("no rented number $to")
        val v = VoicemailRec(newId("vm"), number.userId, from, to, seconds)
        voicemails += v
        pushTo(setOf(number.userId), event("voicemail/new") { put("id", v.id); put("from", from); put("to", to); put("durationSec", seconds) })
    }

    /** [from] calls the rented number [to]: it rings its user's phone for 35 s. */
    fun carrierCall(from: String, to: String) {
        val number = numbers.values.firstOrNull { it.e164 == to } ?: error("no rented number $to")
        val call = CarrierCall(newId("call"), number.userId, "inbound", from, to)
        carrierCalls += call
        pushTo(setOf(number.userId), event("phone/incoming") { put("callId", call.id); put("from", from); put("to", to); put("room", "pstn-" + call.id); put("expiresInSec", 35) })
    }

    /** The far end of the latest call answers (`answer`) or hangs up (`hangup`); a caller hanging up a ringing call cancels it. */
    fun carrierFarEnd(action: String): String {
        val call = carrierCalls.lastOrNull() ?: return "no call"
        if (action == "answer" && call.state == "ringing" && call.direction == "outbound") { call.state = "answered"; call.answeredAt = System.currentTimeMillis() }
        if (action == "hangup" && call.state != "ended") {
            if (call.direction == "inbound" && call.state == "ringing") pushTo(setOf(call.userId), event("phone/cancelled") { put("callId", call.id) })
            call.state = "ended"; call.endedAt = System.currentTimeMillis()
        }
        return "call ${call.direction} ${call.from} > ${call.to}: ${call.state}" + (if (call.digits.isNotEmpty()) ", keyed ${call.digits}" else "")
    }

    /** The answerer of the verification call to [e164] keys [code] (the right one when null): a match verifies the caller ID. */
    fun carrierVerify(e164: String, code: String?): String {
        val rec = callerIds.values.lastOrNull { it.e164 == e164 } ?: return "no verification call to $e164"
        if ((code ?: rec.code) == rec.code) { rec.status = "verified"; rec.verifiedAt = Instant.now().toString() }
        return "caller ID $e164: ${rec.status}"
    }

    /** The weather services the facility weather comes from (METAR, storm advisories). */
    val weather = stubs.weather.WeatherStandIn()
    companion object {
        /**
         * Start command: `BackendStandIn [--port N] [--org NAME] [--user name:password[:admin]]... [--invite user[:by]]...
         * [--bridge radio|ais|adsb]...` (`--invite` invites an existing user to the last `--org`; `--bridge`
         * prints an enrolment token for a bridge in it)
         * Prints the base URL to give the app (system property backend.url) and every code it
         * sends, then serves until killed.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            var port = 8787
            var orgId: String? = null
            val backend = BackendStandIn()
            var i = 0
            while (i < args.size) {
                when (args[i]) {
                    "--port" -> port = args[++i].toInt()
                    "--org" -> { val name = args[++i]; orgId = backend.addOrg(name, name.lowercase().replace(Regex("[^a-z0-9]+"), "-")) }
                    "--invite" -> {
                        val parts = args[++i].split(':')
                        backend.addInvite(parts[0], orgId ?: error("--invite needs an --org first"), parts.getOrNull(1) ?: "an admin")
                    }
                    "--bridge" -> {
                        val kind = args[++i]
                        println("[backend] $kind bridge token: ${backend.addBridgeToken(kind, orgId)}")
                    }
                    "--user" -> {
                        val parts = args[++i].split(':')
                        backend.addAccount(parts[0], parts.getOrNull(1), orgId = orgId,
                            orgRole = parts.getOrNull(2))
                    }
                }
                i++
            }
            backend.start(port)
            println("[backend] serving on ${backend.baseUrl()} (start the app with -Dbackend.url=${backend.baseUrl()})")
            Thread.currentThread().join()
        }
    }
}
