/*
 * Runs one of many small UI, audio and nearby-radio actions, chosen by an integer opcode and fed
 * three untyped captured values that each branch casts to the types it expects. Most branches read
 * or write Compose state holders, call AppHub, or start Android activities. The nearby-group
 * branches drive the session view model: opcode 2 sets up a new socket, and opcode 4 parses an
 * incoming frame with decodeFrame before dispatching on its message type. A wrong opcode and value
 * pairing fails with a ClassCastException when invoked.
 */
package tt.push.app.voice

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioRecord
import android.media.AudioTrack
import android.os.SystemClock
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import app.push.events.ChannelTarget
import app.push.events.ContactEntry
import app.push.events.CryptoUtil

import app.dispatch2.AppHub
import app.dispatch2.OrgMember

import java.io.ByteArrayInputStream
import java.io.DataInputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import offgrid.AudioFrame
import offgrid.Commit
import offgrid.FloorBusy
import offgrid.FloorRelease
import offgrid.FloorRequest
import offgrid.HeldStream
import offgrid.OffGridGroup
import offgrid.OffGridMember
import offgrid.OffGridMessage
import offgrid.Ready
import offgrid.Reveal
import offgrid.RevealBundle
import offgrid.Role
import offgrid.Roster
import offgrid.SpeakerEnded
import offgrid.SpeakerStarted
import offgrid.Stage
import offgrid.WifiDirectSession

import turns.TurnState
import androidx.compose.foundation.lazy.LazyListState

import app.channel.InputSource
import app.channel.TalkAttemptSlot

import push.app.core.DirectoryEntry
import push.app.core.DispatchOfferCandidateView
import push.app.core.OrgFacility
import push.app.core.OrgInvite
import push.app.core.PhoneCallerId
import push.app.core.RoutePayload
import push.app.core.StoreProduct
import tt.push.app.maplibre.MapLibreWeatherMapRenderer

import ui.ChannelTalkAction
import app.ui.DispatchJobDraft
import app.ui.ListTrimmer
import app.ui.MapAttributions
import ui.MapChoice
import app.ui.MapLayer
import app.ui.MapMenuAction
import app.ui.MapReference
import app.ui.MeasureOverlay
import app.ui.NullableStringHandler
import app.ui.openNavigationRoute
import ui.setSaving

import util.LinkOpener

import wire.WireCodec

// Shared callback holder: the opcode selects which action runs with the captured values.
class ActionRunner(@JvmField val target: Any?, @JvmField val payload: Any?, @JvmField val extra: Any?, @JvmField val opcode: Int) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Branches that do not return early fall through to the final return Unit, so only opcodes
        // 0, 1 and 7 give a result other than Unit.
        when (opcode) {
            0 -> return with(target as PhoneBridgeEngine) { PhoneBridgeEngine.applyRecordDevice(this, payload as AudioRecord, extra as AudioDeviceInfo) }
            1 -> return with(target as PhoneBridgeEngine) { PhoneBridgeEngine.applyTrackDevice(this, payload as AudioTrack, extra as AudioDeviceInfo) }
            2 -> {
                val r = target as WifiDirectSession
                val k0 = payload as Role
                val s = extra as String
                // The view model holds the whole session state, so the socket object is used only
                // to reach it.
                val o = r.viewModel
                val s1 = o.publicKey; val set = o.connectedKeys
                o.logEvent(Stage.GROUP, "socket ready as ${if (k0 == Role.GROUP_OWNER) "OWNER" else "CLIENT"}, owner=${OffGridGroup.radioLabel(s)}")
                // The connected key set is rebuilt from scratch with only this radio and the group
                // owner. A later roster is accepted only if its members are already in this set,
                // so the set must be reset before any roster arrives.
                o.role = k0; o.remoteKey = s; set.clear(); set.add(s1); if (s != s1) set.add(s)
                o.groupActive.value = true; o.connecting.value = false; o.nearbyPeers.value = emptyList(); o.setStatus("Securing nearby group…")
                // Only the owner creates the turn state and publishes the first roster; clients
                // wait for a Roster frame in opcode 4.
                if (k0 == Role.GROUP_OWNER) { o.turnState = TurnState(4); o.publishRoster() }
            }
            3 -> {
                val r = target as WifiDirectSession
                val r0 = payload as Stage
                val s = extra as String
                r.viewModel.logStage(r0, s)
            }
            4 -> {
                val r = target as WifiDirectSession
                val s = payload as String
                val bs = extra as ByteArray
                val o = r.viewModel
                val s1 = o.publicKey
                // Any parse failure, including an EOFException on a short frame, becomes null here
                // and the frame is dropped without logging.
                val j0 = runCatching { decodeFrame(bs) }.getOrNull() ?: return Unit
                when (j0) {
                    is Roster -> if (o.role == Role.CLIENT && s == o.remoteKey && j0.ownerPublicKey == s && j0.epoch > o.epoch) {
                        val set = j0.members.map(OffGridMember::publicKey).toSet(); val a3 = j0.epoch
                        // The roster must include both this radio and the owner, and every member
                        // must be this radio or an already connected key. This stops a roster from
                        // adding radios this device has never seen.
                        if (s1 in set && s in set && set.all { it == s1 || it in o.connectedKeys }) {
                            // The session is reset before the new epoch is stored, so state from
                            // the old epoch cannot carry into the new roster.
                            o.resetSession(); o.epoch = a3; o.joinRoster(j0)
                        }
                    }
                    is Commit -> {
                        val c = o.ceremony ?: return Unit
                        // Commits are ignored if they come from an older or newer epoch, arrive
                        // before a roster exists, or come from a sender outside the roster.
                        if (j0.epoch != o.epoch || o.roster.isEmpty() || o.roster.none { it.publicKey == s }) return Unit
                        // When c.u returns false the whole ceremony is aborted; otherwise
                        // checkCeremony decides whether the next step can start.
                        if (!c.u(s, j0.value)) o.abortCeremony("The nearby verification ceremony was invalid") else o.checkCeremony()
                    }
                    is Reveal -> {
                        if (o.role != Role.GROUP_OWNER) return Unit; val c = o.ceremony ?: return Unit
                        // Only the owner collects reveals, and it never takes one that claims to
                        // come from itself.
                        val a4 = j0.epoch; val b = j0.nonce; if (a4 != o.epoch || o.roster.isEmpty() || o.roster.none { it.publicKey == s } || s == s1) return Unit
                        // A reveal accepted by c.S is stored under its sender, and
                        // sendCeremonyStep then runs so the owner can move forward once enough
                        // reveals have arrived.
                        if (!c.S(s, b)) o.abortCeremony("A nearby radio sent an invalid reveal") else { o.commitments[s] = b; o.sendCeremonyStep() }
                    }
                    is RevealBundle -> {
                        val a4 = j0.epoch; val b = j0.nonces
                        if (!o.matchesSession(a4, s) || o.role != Role.CLIENT) return Unit
                        val c = o.ceremony ?: return Unit
                        // The bundle must cover exactly the roster's keys, with none missing and
                        // none extra. For example, a bundle for a three-member roster that lists
                        // only two keys aborts the ceremony.
                        if (b.map { it.first }.toSet() != o.roster.map(OffGridMember::publicKey).toSet()) {
                            o.abortCeremony("The Group Owner changed the verified roster"); return Unit
                        }
                        for ((peer, bytes) in b) {
                            // This radio's own entry is compared byte for byte with the nonce it
                            // produced rather than checked through c.S, so an owner that altered
                            // it is detected.
                            if (peer == s1) {
                                if (!bytes.contentEquals(o.nonce)) { o.abortCeremony("The Group Owner changed this radio's reveal"); return Unit }
                            } else if (!c.S(peer, bytes)) {
                                o.abortCeremony("A nearby radio sent an invalid reveal")
                                return Unit
                            }
                        }
                        // The code is shown only after every entry passes and c.B is in the Ready
                        // state.
                        if (c.B is Ready) o.showVerificationCode(c)
                    }
                    is FloorRequest -> if (o.role == Role.GROUP_OWNER) o.onRemoteStream(s, j0)
                    is FloorRelease -> if (o.role == Role.GROUP_OWNER) o.onRemoteStart(s, j0)
                    is FloorBusy -> if (o.matchesSession(j0.epoch, s)) { o.setTransmitFlag(false); o.speakerGate.pressedAt = null; o.pendingEncoder?.release(); o.pendingEncoder = null; o.setStatus("Another radio has the floor") }
                    is SpeakerStarted -> if (o.matchesSession(j0.epoch, s)) o.onRemoteTalk(j0)
                    is SpeakerEnded -> if (o.matchesSession(j0.epoch, s)) o.onRemoteStop(j0)
                    is AudioFrame -> {
                        // Frames are dropped when there is no active talker, no session key yet,
                        // or the session is not ready.
                        val player = o.streamPlayer; val i0 = o.activeTalker ?: return Unit
                        val c = i0.codec; val f01 = o.sessionKey ?: return Unit; if (!o.isReady()) return Unit
                        val a3 = j0.epoch; val b = j0.streamId; val c1 = j0.sequence
                        // The frame must match the current epoch and come from a roster member
                        // other than this radio who is the current holder, with the holder's
                        // stream id. Its sequence must also be higher than the last one accepted,
                        // so a replayed or reordered frame is dropped.
                        if (a3 != o.epoch || s == s1 || !o.rosterState.includes(s) || i0.holder != s || i0.streamId != b || c1 <= i0.lastSequence) return Unit
                        if (o.role == Role.GROUP_OWNER) {
                            // The owner refreshes the held stream's last-heard time only when the
                            // holder and stream id match, which keeps a live speaker's turn from
                            // being timed out.
                            val g0 = o.turnState; if (g0 != null) { val elapsedRealtime = SystemClock.elapsedRealtime(); g0.held?.takeIf { it.holder == s && it.streamId == b }?.lastHeardMs = elapsedRealtime }
                        }
                        val bs1 = VoiceFraming.unframe(c, j0.ciphertext) ?: return Unit
                        val bs2 = runCatching { CryptoUtil.decryptWithNonce(f01, i0.prefix, c1, bs1) }.getOrNull() ?: return Unit
                        // The last sequence advances only after decryption succeeds, so a frame
                        // that fails to decrypt cannot block later valid frames.
                        i0.lastSequence = c1
                        // Opus payloads go through the decoder and may produce several buffers.
                        // Any other codec is written only when the plaintext is exactly 640 bytes;
                        // all other sizes are dropped.
                        if (c == "opus/16000") o.speakerDecoder?.decode(bs2)?.forEach(player::write) else if (bs2.size == 640) player.write(bs2)
                    }
                }
            }
            5 -> {
                val context = target as Context
                val x = payload as LifecycleOwner
                val j1 = extra as ActivityResultLauncher<String>
                // If video is on, the tap turns it off. Otherwise video starts when camera
                // permission is already granted (checkSelfPermission returns 0), and if it is not,
                // the permission request is launched instead.
                if (CallEngine.videoOn) CallEngine.stopVideo() else if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == 0) CallEngine.startVideo(context, x) else j1.launch(Manifest.permission.CAMERA)
            }
            6 -> {
                val context = target as Context
                val r0 = payload as ContactEntry
                val a = extra as () -> Unit
                LinkOpener.open(context, r0.link, null)
                a()
            }
            // Returns true only when a target exists, the flag is set and acquire succeeds.
            // Because && short-circuits, acquire is not attempted when either of the first two
            // checks fails.
            7 -> { val v = target as TalkAttemptSlot; val d2 = payload as State<ChannelTarget?>; val d21 = extra as State<Boolean>; val value = d2.value; return value != null && d21.value && v.acquire(InputSource.ACCESSIBILITY, AppHub::isTalkAttemptActive, ChannelTalkAction(value, 0)) }
            8 -> (target as (Any?) -> Unit).invoke((payload as DispatchJobDraft).copy(kind = extra as String))
            9 -> (target as (Any?) -> Unit).invoke((payload as DispatchJobDraft).copy(dueInMinutes = extra as Int?))
            10 -> { val product = target as StoreProduct; val d1 = payload as UriHandler; val a = extra as () -> Unit; AppHub.startPurchase(product.id, d1::openUri, a) }
            11 -> { val view = target as DispatchOfferCandidateView; val t0 = payload as MutableState<String?>; val t01 = extra as MutableState<String>; t0.value = view.userId; t01.value = "" }
            12 -> { val entry = target as DirectoryEntry; val t0 = payload as MutableState<DirectoryEntry?>; val t01 = extra as MutableState<String>; t0.value = entry; t01.value = "" }
            // Already joined entries are skipped, so a repeated tap does not send a second join.
            13 -> { val entry = target as DirectoryEntry; val a = payload as () -> Unit; val t0 = extra as MutableState<String>; if (!entry.joined) AppHub.joinChannel(entry.channelId, NullableStringHandler(a, t0, 2)) }
            14 -> {
                val context = target as Context; val list = payload as ArrayList<DirectoryEntry>; val t0 = extra as MutableState<Boolean>
                if (list.isNotEmpty()) {
                    // Shares the entries' names, one per line, and picks singular or plural
                    // wording from the list size.
                    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, if (list.size == 1) "beacon.example contact" else "beacon.example contacts")
                        .putExtra(Intent.EXTRA_TEXT, list.joinToString("\n", transform = DirectoryEntry::name))
                    context.startActivity(Intent.createChooser(intent, if (list.size == 1) "Share contact" else "Share ${list.size} contacts"))
                }
                // The flag is cleared even when the list is empty, so the surrounding UI closes
                // either way.
                t0.value = false
            }
            15 -> {
                val context = target as Context; val t0 = payload as MutableState<Boolean>; val t01 = extra as MutableState<Boolean>
                // The new value is stored in shared preferences and then copied into the second
                // state, so both states and the stored preference agree before the reconnect or
                // screen change.
                t0.value = !t0.value
                context.getSharedPreferences("pushtt", Context.MODE_PRIVATE).edit().putBoolean("mail.chatView", t0.value).apply()
                t01.value = t0.value
                if (t0.value) AppHub.reconnectAll() else AppHub.openCurrentScreen()
            }
            // The busy flag is set and any previous result cleared before the request; the
            // callback clears the busy flag and stores the new result.
            16 -> { val invite = target as OrgInvite; val t0 = payload as MutableState<Boolean>; val t01 = extra as MutableState<Any?>; t0.value = true; t01.value = null; AppHub.acceptInvite(invite.id) { t0.value = false; t01.value = it } }
            17 -> { val d1 = target as UriHandler; val tc = payload as MapReference; MapAttributions.setExpanded(extra as MutableState<Boolean>, false); d1.openUri(tc.url) }
            18 -> { val nc1 = target as MapMenuAction; val t0 = payload as MutableState<Boolean>; val t01 = extra as MutableState<Boolean>; t0.value = false; if (nc1.opensInformation) MapAttributions.setExpanded(t01, true) else nc1.onClick() }
            19 -> { val s = target as String; val context = payload as Context; val payloadRoute = extra as RoutePayload; AppHub.setJobStatus(s, "en_route"); openNavigationRoute(context, payloadRoute) }
            20 -> { val id = target as PhoneCallerId?; val e = payload as (PhoneCallerId, String) -> Unit; val d2 = extra as State<String>; if (id != null) e(id, d2.value) }
            // Advances a wrapping index. For example, index 2 in a list of 3 becomes 0. An empty
            // list calls the fallback instead, which also avoids a modulo by zero.
            21 -> { val a = target as () -> Unit; val d2 = payload as State<List<Any?>>; val x0 = extra as MutableIntState; if (d2.value.isEmpty()) a() else x0.intValue = (x0.intValue + 1) % d2.value.size }
            22 -> { val s = target as OrgMember; val t0 = payload as MutableState<OrgMember?>; val t01 = extra as MutableState<Boolean>; t0.value = s; t01.value = false }
            // Saving is shown while the cancel call runs. When it completes, saving is cleared and
            // the counter goes up, so anything keyed on it runs again.
            23 -> { val t0 = target as MutableState<Boolean>; val d2 = payload as State<String>; val x0 = extra as MutableIntState; setSaving(t0, true); AppHub.cancelTimer(d2.value) { setSaving(t0, false); x0.intValue++ } }
            24 -> { val k1 = target as ClipboardManager; val s = payload as String; val t0 = extra as MutableState<String?>; k1.setText(AnnotatedString(s)); t0.value = "Address copied" }
            // With a view and a renderer, the renderer's map for that view is cleared, and nothing
            // else happens if no map is registered for it. The overlay is cleared only when the
            // view or the renderer is null, because run returns Unit whenever a renderer exists.
            25 -> { val d2 = target as State<View?>; val in1 = payload as MeasureOverlay; val renderer = extra as MapLibreWeatherMapRenderer?; d2.value?.let { view -> renderer?.run { mapsByView[view]?.let { map -> map.measurePoints.clear(); map.updateMeasureLayers(); map.updateMeasurement() }; Unit } } ?: run { in1.points.clear(); in1.reportMeasurement() } }
            // The first callback is given false before the choice is passed on.
            26 -> { val c = target as (Any?) -> Unit; val c1 = payload as (Any?) -> Unit; val cm1 = extra as MapChoice; c.invoke(false); c1.invoke(cm1) }
            27 -> { val c = target as (Any?) -> Unit; val c1 = payload as (Any?) -> Unit; val fm1 = extra as MapLayer; c.invoke(false); c1.invoke(fm1) }
            28 -> {
                val facility = target as OrgFacility; val d2 = payload as State<MapLayer>; val context = extra as Context
                // Latitude and longitude are each used twice, once for the marker and once for the
                // centre of a zoom 6 map.
                val s = d2.value.label; val s1 = facility.name; val d1 = facility.lat; val e1 = facility.lon; val d2v = facility.lat; val e2 = facility.lon
                val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Weather at ${facility.name}").putExtra(Intent.EXTRA_TEXT, "$s weather map for $s1\nhttps://www.openstreetmap.org/?mlat=$d1&mlon=$e1#map=6/$d2v/$e2")
                // Any failure to start the chooser is swallowed, so the tap does nothing in that
                // case.
                runCatching { context.startActivity(Intent.createChooser(intent, "Share weather map")) }
            }
            else -> { val v = target as CoroutineScope; val b0 = payload as LazyListState; val t0 = extra as MutableState<List<*>>; v.launch { ListTrimmer(b0, t0, 2).run() } }
        }
        return Unit
    }

    // Parses one nearby-group frame; null when it is malformed, fails validation or has trailing bytes.
    private fun decodeFrame(bytes: ByteArray): OffGridMessage? {
        // Empty frames and frames over 16384 bytes are rejected before any reading starts.
        if (bytes.isEmpty() || bytes.size > MAX_FRAME_BYTES) return null
        val input = DataInputStream(ByteArrayInputStream(bytes))
        // The header is a four-byte magic, an unsigned version byte, an unsigned kind byte and a
        // four-byte epoch. Read errors on a truncated header throw rather than return null; the
        // caller's runCatching deals with them.
        if (input.readInt() != MAGIC || input.readUnsignedByte() != VERSION) return null
        // An epoch of zero or below is never valid, so every message kind carries a positive
        // epoch.
        val kind = input.readUnsignedByte(); val epoch = input.readInt(); if (epoch <= 0) return null
        val parsed = when (kind) {
            KIND_ROSTER -> {
                val owner = WireCodec.readString(input); val count = input.readUnsignedByte()
                // Member counts outside 1 to 16 are rejected before any member is read.
                if (count !in 1..MAX_MEMBERS) return null
                val members = List(count) { OffGridMember(WireCodec.readString(input), WireCodec.readString(input)) }
                // Duplicate member keys, or an owner who is not among the members, make the whole
                // roster invalid.
                if (members.map { it.publicKey }.toSet().size != members.size || owner !in members.map { it.publicKey }) return null
                Roster(epoch, owner, members)
            }
            KIND_COMMIT -> Commit(epoch, WireCodec.readBytes(input))
            KIND_REVEAL -> Reveal(epoch, WireCodec.readBytes(input))
            KIND_REVEAL_BUNDLE -> {
                val count = input.readUnsignedByte()
                if (count !in 1..MAX_MEMBERS) return null
                val items = List(count) { WireCodec.readString(input) to WireCodec.readBytes(input) }
                // Each peer may appear only once in a reveal bundle, which lets the caller compare
                // its keys as a set.
                if (items.map { it.first }.toSet().size != items.size) return null
                RevealBundle(items, epoch)
            }
            // Floor requests need an eight-byte nonce and a valid key; takeIf turns a failed check
            // into null.
            KIND_FLOOR_REQUEST -> { val key = WireCodec.readString(input); val nonce = WireCodec.readBytes(input); FloorRequest(key, nonce, epoch).takeIf { nonce.size == 8 && WireCodec.isValidKey(key) } }
            KIND_FLOOR_BUSY -> FloorBusy(epoch, WireCodec.readString(input))
            KIND_SPEAKER_STARTED -> { val codec = WireCodec.readString(input); val gen = input.readInt(); val key = WireCodec.readString(input); val prefix = WireCodec.readBytes(input); SpeakerStarted(epoch, codec, gen, key, prefix).takeIf { gen > 0 && prefix.size == 8 && WireCodec.isValidKey(key) } }
            KIND_FLOOR_RELEASE -> { val gen = input.readInt(); FloorRelease(epoch, gen).takeIf { gen > 0 } }
            // The reason byte must be 0 or 1 and is converted to a Boolean; any other value
            // rejects the frame.
            KIND_SPEAKER_ENDED -> { val streamId = WireCodec.readString(input); val gen = input.readInt(); val reason = input.readUnsignedByte(); if (gen > 0 && reason <= 1) SpeakerEnded(streamId, epoch, gen, reason == 1) else null }
            // Audio frames need a positive generation, a sequence of zero or more and a non-empty
            // payload.
            KIND_AUDIO_FRAME -> { val gen = input.readInt(); val sequence = input.readInt(); val data = WireCodec.readBytes(input); AudioFrame(epoch, gen, sequence, data).takeIf { gen > 0 && sequence >= 0 && data.isNotEmpty() } }
            else -> null
        } ?: return null
        // ByteArrayInputStream reports the exact number of unread bytes, so any leftover data
        // after a well-formed message rejects the frame.
        return parsed.takeIf { input.available() == 0 }
    }

    /**
     * Kind codes are wire values and must match the sender's encoder. Their numeric order does not
     * follow the order of the when branches, for example the reveal bundle uses 10.
     */
    private companion object {
        const val MAX_FRAME_BYTES = 16384
        const val MAGIC = 1347702599
        const val VERSION = 1
        const val MAX_MEMBERS = 16
        const val KIND_ROSTER = 1
        const val KIND_COMMIT = 2
        const val KIND_REVEAL = 3
        const val KIND_FLOOR_REQUEST = 4
        const val KIND_FLOOR_BUSY = 5
        const val KIND_SPEAKER_STARTED = 6
        const val KIND_FLOOR_RELEASE = 7
        const val KIND_SPEAKER_ENDED = 8
        const val KIND_AUDIO_FRAME = 9
        const val KIND_REVEAL_BUNDLE = 10
    }
}
