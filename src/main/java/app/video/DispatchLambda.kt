/*
 * Gathers unrelated two-argument callbacks into one Function2 whose integer kind picks the body.
 * Each body casts the captured value and both arguments to the types it expects, so a mismatched
 * kind or argument fails with a ClassCastException. Kind 0 sends outgoing video: it feeds the
 * local loopback decoder, waits for a stream id, optionally seals the payload, then writes the
 * binary header and sends. The other kinds search text, check a flow emission's context, look up
 * JSON fields, store registry entries or render UI for the captured record.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.video

import android.util.Log
import app.bytes.ByteData
import app.push.events.CryptoUtil
import app.push.events.RealtimeSocketClient
import app.resources.Labels
import app.socket.SocketSession
import app.store.ChannelRegistry
import app.ui.BrandingTheme
import app.ui.Helpers
import app.ui.TabChange
import app.ui.flightCard
import app.ui.inviteCard
import app.ui.renderNumberCard
import app.ui.showMarineObs
import app.ui.showRawMetar
import app.ui.showWeatherAlerts
import app.ui.smsCard
import app.ui.tabCard
import app.ui.timeEntryCard
import app.ui.userCard
import app.widgets.Text
import app.widgets.alertDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.serialization.json.JsonObject
import push.app.core.AirportMovement
import push.app.core.Contact
import push.app.core.DirectoryEntry
import push.app.core.MarineObs
import push.app.core.MetarObs
import push.app.core.MiniAppWidget
import push.app.core.OrgInvite
import push.app.core.PhoneCallerIdVerification
import push.app.core.PhoneNumber
import push.app.core.PublicUser
import push.app.core.SmsMessage
import push.app.core.TimeEntryRecord
import push.app.core.WeatherAlerts
import tt.push.app.voice.CallEngine
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.coroutines.CoroutineContext

/**
 * Two-argument lambdas grouped in one class; [kind] selects the body.
 *
 * Kind 0 sends a local camera frame over the realtime WebSocket.
 * Wire format (binary):
 *   [0]     0x02 (video frame)
 *   [1..4]  streamId int32 LE
 *   [5..8]  sequence int32 LE
 *   [9]     endOfStream bool
 *   [10..]  payload, encrypted when a key and nonce are set
 */
class DispatchLambda(
    val captured: Any?,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    /**
     * The middle integer is ignored; only captured and kind are kept.
     */
    constructor(captured: Any?, unused: Int, kind: Int) : this(captured, kind)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(raw: Any?, ep: Any?): Any? {
        // Every kind not matched below, including negative values and anything above 18, falls to
        // the else branch and treats captured as a MetarObs.
        when (kind) {
            0 -> {
        val sock = this.captured as RealtimeSocketClient
        val frameBytes = raw as ByteArray
        val endOfStream = ep as Boolean
        // Local preview: decode our own frame as well.
        val loopback = LoopbackPreview.decoder
        // The loopback output is drained only when feedInput reports true; a false result means
        // the frame was not queued.
        if (loopback != null && loopback.feedInput(frameBytes, endOfStream)) {
            loopback.drainOutput()
            LoopbackPreview.awaitingFirstFrame = false
        }
        if (CameraStream.status.value != "Sending video") CameraStream.setStatus("Sending video")
        // Until the server assigns an id, frames are counted and discarded, and frameCounter is
        // left alone.
        val streamId = CameraStream.streamId ?: run {
            val n = CameraStream.framesWithoutStreamId + 1
            CameraStream.framesWithoutStreamId = n
            // Equality rather than >= makes the warning and the errorListener call fire once, on
            // the 24th frame without an id. The count resets only in stopStream.
            if (n == 24) {
                Log.w("PushttVideo", "no stream id after $n frames — nothing is being sent")
                CameraStream.errorListener?.invoke("the server did not open a video stream — nothing is being sent")
            }
            return Unit
        }
        // Seal the frame when both a key and a nonce are set; drop it if sealing fails.
        val key = CameraStream.key
        val nonce = CameraStream.nonce
        val wire = if (key != null && nonce != null) {
            // The counter is passed to seal before it is incremented, so each sealed frame uses a
            // distinct counter value under the same key and nonce. A failed seal returns early and
            // leaves the counter unchanged.
            runCatching { CryptoUtil.seal(key, nonce, CameraStream.frameCounter, frameBytes) }
                .getOrNull() ?: return Unit
        } else frameBytes
        // The header sequence equals the counter used for sealing; for example, the third sent
        // frame carries sequence 2.
        val sequence = CameraStream.frameCounter
        sock.lastSentAt = System.currentTimeMillis()
        // The header is 10 bytes: type, two little-endian ints and the end flag. A 100-byte wire
        // payload gives a 110-byte buffer, and streamId 5 is written as 05 00 00 00.
        val payload = ByteBuffer.allocate(10 + wire.size).order(ByteOrder.LITTLE_ENDIAN)
        payload.put(0x02.toByte())
        payload.putInt(streamId)
        payload.putInt(sequence)
        payload.put((if (endOfStream) 1 else 0).toByte())
        payload.put(wire)
        // With no open session the frame is skipped, but the counter still advances below, so the
        // receiver sees a gap in sequence numbers.
        val session = sock.sessionHolder.get()
        if (session != null) {
            (session as SocketSession).sendFrame(2, ByteData.of(payload.array()))
        }
        CameraStream.frameCounter++
        return Unit
            }
            1 -> {
        val chars = this.captured as CharArray
        // Searches case-sensitively for any captured character, starting at index ep. A hit yields
        // (index, 1), since every match is one character long; a miss yields null. For "a,b" with
        // [','] from 0, the result is (1, 1).
        return (raw as CharSequence).indexOfAny(chars, ep as Int, false).let { if (it >= 0) Pair(it, 1) else null }
            }
            2 -> {
        return CallEngine.sendVideoFrame(this.captured as kotlin.jvm.internal.z_2, raw as ByteArray, ep as Boolean)
            }
            3 -> {
        // Checks that an emission comes from the collecting coroutine.
        val collector = this.captured as SafeCollector<*>
        // raw carries the running count of context elements checked so far; this body returns the
        // updated count.
        var count = raw as Int
        val element = ep as CoroutineContext.Element
        val key = element.key
        val collectElement = collector.collectContext[key]
        // Job elements get the parent walk below. Every other element must be the same instance
        // the collector's context holds for that key.
        if (key === Job) {
            val collectJob = collectElement as Job?
            var emissionParent: Job? = element as Job
            var parentJob: Job? = null
            while (emissionParent != null) {
                // The walk skips ScopeCoroutine layers and stops at the first job that is either
                // the collector's job or not a scope coroutine.
                if (emissionParent === collectJob || emissionParent !is ScopeCoroutine<*>) {
                    parentJob = emissionParent
                    break
                }
                emissionParent = emissionParent.parent
            }
            // If that nearest non-scope ancestor is not the collector's job, the emission came
            // from another coroutine and is rejected.
            if (parentJob !== collectJob) {
                throw IllegalStateException(
                    "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\t" +
                            "Child of $parentJob, expected child of $collectJob.\n\t\t" +
                            "FlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\t" +
                            "To mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                )
            }
            if (collectJob != null) count++
        } else if (element !== collectElement) {
            // Int.MIN_VALUE marks a mismatch; later increments from a few elements keep the total
            // negative.
            count = Int.MIN_VALUE
        } else {
            count++
        }
        return count
            }
            4 -> {
        return Helpers.findField(raw as String, ep as String, this.captured as JsonObject)
            }
            5 -> {
        val contact = this.captured as Contact
        alertDialog(Labels.alertTitle(), "Alert " + contact.displayName, null, BrandingTheme.currentBrand().accent)
        return Unit
            }
            6 -> {
        val entry = this.captured as DirectoryEntry
        Text("Report “" + entry.name + "” — what's wrong?")
        return Unit
            }
            7 -> {
        val invite = this.captured as OrgInvite
        inviteCard(invite)
        return Unit
            }
            8 -> {
        (this.captured as ChannelRegistry).put(raw as String, ep as String)
        return Unit
            }
            9 -> {
        val screen = this.captured as MiniAppWidget
        val t = screen.title
        // A null title shows as empty text, and a dirty widget gets a trailing " *"; for example,
        // title "Notes" when dirty gives "Notes *".
        Text((if (t != null) t else "") + if (screen.dirty) " *" else "")
        return Unit
            }
            10 -> {
        val row = this.captured as PublicUser
        // Role is compared exactly to "admin", so any other spelling is not flagged as admin.
        userCard(row.name, row.color, status = row.status, admin = row.role == "admin", start = row.start)
        return Unit
            }
            11 -> {
        val number = this.captured as PhoneNumber
        renderNumberCard(number)
        return Unit
            }
            12 -> {
        val verification = this.captured as PhoneCallerIdVerification
        Text("Remove " + verification.e164 + "?")
        return Unit
            }
            13 -> {
        val sms = this.captured as SmsMessage
        smsCard(sms)
        return Unit
            }
            14 -> {
        val change = this.captured as TabChange
        tabCard(change)
        return Unit
            }
            15 -> {
        val time = this.captured as TimeEntryRecord
        timeEntryCard(time)
        return Unit
            }
            16 -> {
        val event = this.captured as AirportMovement
        flightCard(event)
        return Unit
            }
            17 -> {
        val row = this.captured as MarineObs
        showMarineObs(row)
        return Unit
            }
            18 -> {
        val row = this.captured as WeatherAlerts
        showWeatherAlerts(row)
        return Unit
            }
            else -> {
        val row = this.captured as MetarObs
        showRawMetar(row)
        return Unit
            }
        }
    }
}
