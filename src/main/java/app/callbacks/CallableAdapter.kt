package app.callbacks

import android.content.ContentValues
import android.location.Location
import android.os.BatteryManager
import android.os.SystemClock
import android.view.FocusFinder
import android.view.KeyCharacterMap
import android.view.View
import android.view.ViewGroup
import commands.CommandRunner
import app.push.events.CryptoUtil
import edit.PreparedSelection
import events.DroppedPingsCallback
import events.StringParser
import focus.Direction
import focus.FocusCompat
import focus.FocusOutcome
import graphics.RectConversions
import input.CommitText
import input.EditorValue
import java.time.Instant
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import key.KeyEvents
import key.KeyInput
import app.location.LocationPing
import app.location.OutboxDatabase
import maps.DispatchMapHandle
import maps.TrafficMapHandle
import node.NodeUtils
import pings.PingSource
import platform.ComposeHostView
import platform.LinkOpener
import ptt.PttController
import range.TextRanges
import reporting.ErrorSink
import offgrid.AudioFrame
import talk.FloorHolder
import talk.PeerRole
import talk.TalkSession
import text.TextKeyInput
import tt.push.app.maplibre.MapLibreDispatchMapRenderer
import tt.push.app.maplibre.MapLibreTrafficMapRenderer
import tt.push.app.mdm.LocationReporter
import tt.push.app.mdm.RideLocationService
import tt.push.app.voice.TalkAttempt
import tt.push.app.voice.VoiceFraming
import wire.FrameCodec

// Bound function reference that dispatches on [kind] to the referenced member of its receiver.
class CallableAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : kotlin.jvm.internal.o_2(arity, flags, owner, receiver, name, signature), (Any?) -> Any? {

    /**
     * Dispatches on kind, fixed at construction, so one class serves many bound references. Every
     * branch casts both p0 and receiver unchecked, and a mismatched kind fails with
     * ClassCastException.
     */
    override fun invoke(p0: Any?): Any? = when (kind) {
        0 -> {
            val direction = (p0 as Direction).value
            val receiver = this.receiver as FocusGroupNode
            val view = FocusInterop.hostedView(receiver)
            // Focus entering the group is handed to the hosted view unless it already holds focus.
            // Failure cancels the move.
            if (!view.isFocused && !view.hasFocus()) {
                val focusOwner = (NodeUtils.requireOwner(receiver) as ComposeHostView).focusOwner
                val hostView = NodeUtils.requireOwner(receiver) as View
                if (FocusCompat.requestFocus(
                        view,
                        FocusCompat.toAndroidDirection(direction),
                        FocusInterop.focusRect(focusOwner, hostView, view),
                    )
                ) {
                    FocusOutcome.PROCEED
                } else {
                    FocusOutcome.CANCELLED
                }
            } else {
                FocusOutcome.PROCEED
            }
        }
        1 -> {
            val direction = (p0 as Direction).value
            val receiver = this.receiver as FocusGroupNode
            val view = FocusInterop.hostedView(receiver)
            // Focus leaving the group: if the hosted view holds no focus, Compose proceeds
            // normally.
            if (!view.hasFocus()) {
                FocusOutcome.PROCEED
            } else {
                val focusOwner = (NodeUtils.requireOwner(receiver) as ComposeHostView).focusOwner
                val hostView = NodeUtils.requireOwner(receiver) as View
                // A non-group view has no children to move between, so focus returns to the host
                // view.
                if (view !is ViewGroup) {
                    // Returning focus to the host must succeed, or the check throws
                    // IllegalStateException.
                    check(hostView.requestFocus()) { "host view did not take focus" }
                    FocusOutcome.PROCEED
                } else {
                    val rect = FocusInterop.focusRect(focusOwner, hostView, view)
                    // Falls back to View.FOCUS_DOWN when the direction has no Android equivalent.
                    val androidDirection = FocusCompat.toAndroidDirection(direction) ?: 130
                    val finder = FocusFinder.getInstance()
                    val focusedChild = receiver.focusedChild
                    val next = if (focusedChild != null) {
                        finder.findNextFocus(hostView as ViewGroup, focusedChild, androidDirection)
                    } else {
                        finder.findNextFocusFromRect(hostView as ViewGroup, rect, androidDirection)
                    }
                    // When the next candidate lies inside the hosted view, focus moves there and
                    // Compose's own move is cancelled. Otherwise focus returns to the host.
                    if (next != null && FocusInterop.containsDescendant(view, next)) {
                        next.requestFocus(androidDirection, rect)
                        FocusOutcome.CANCELLED
                    } else {
                        check(hostView.requestFocus()) { "host view did not take focus" }
                        FocusOutcome.PROCEED
                    }
                }
            }
        }
        2 -> {
            val listener = p0 as Function0<*>
            val listeners = (this.receiver as ComposeHostView).endApplyListeners
            // Adding a listener that is already present does nothing, so each listener runs once
            // per apply.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            Unit
        }
        3 -> {
            val direction = (p0 as Direction).value
            val receiver = this.receiver as ComposeHostView
            // Directions 7 and 8 (enter/exit) are not moved through the Android focus finder.
            if (direction != 7 && direction != 8) {
                val androidDirection = FocusCompat.toAndroidDirection(direction)
                    ?: throw IllegalStateException("Invalid focus direction")
                val bounds = receiver.focusedBounds()
                val rect = if (bounds != null) RectConversions.toAndroidRect(bounds) else null
                val finder = FocusFinder.getInstance()
                // Without Compose focused bounds, the search starts from the view that currently
                // has Android focus.
                val next = if (rect == null) {
                    finder.findNextFocus(receiver, receiver.findFocus(), androidDirection)
                } else {
                    finder.findNextFocusFromRect(receiver, rect, androidDirection)
                }
                // Returns false when no view lies in that direction.
                if (next != null) FocusCompat.requestFocus(next, androidDirection, rect) else false
            } else {
                false
            }
        }
        4 -> {
            val event = (p0 as KeyInput).event
            val receiver = this.receiver as TextKeyInput
            val selectionMemory = receiver.selectionMemory
            val editable = receiver.editable
            // Only key-down events (action 0) with a printable character commit text. Other events
            // fall through to the key mapping.
            val commit: CommitText? = if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                val deadKeys = receiver.deadKeys
                val unicodeChar = event.unicodeChar
                // A set sign bit marks a dead key. Its masked value waits in pendingDeadChar and
                // nothing is committed for this press.
                val codePoint: Int? = if ((unicodeChar and Int.MIN_VALUE) != 0) {
                    // High bit marks a dead (combining) key; remember it for the next key press.
                    deadKeys.pendingDeadChar = 0x7fffffff and unicodeChar
                    null
                } else {
                    val pending = deadKeys.pendingDeadChar
                    if (pending != null) {
                        deadKeys.pendingDeadChar = null
                        // getDeadChar returns 0 when the pair has no composition, so the plain
                        // character is committed and the pending accent is lost.
                        val combined = KeyCharacterMap.getDeadChar(pending, unicodeChar)
                        if (combined == 0) unicodeChar else combined
                    } else {
                        unicodeChar
                    }
                }
                if (codePoint != null) {
                    CommitText(StringBuilder().appendCodePoint(codePoint).toString(), 1)
                } else {
                    null
                }
            } else {
                null
            }
            if (commit != null) {
                if (editable) {
                    receiver.applyCommands(listOf(commit))
                    // Typing clears the remembered horizontal position used for vertical caret
                    // moves.
                    selectionMemory.cachedX = null
                    true
                } else {
                    false
                }
            } else if (KeyEvents.type(event) == 2) {
                val command = receiver.keyMapping.map(event)
                // Commands that edit text are refused on a non-editable field; navigation commands
                // still run.
                if (command != null && (!command.editsText() || editable)) {
                    val handled = kotlin.jvm.internal.z_2()
                    handled.A = true
                    val action = CommandRunner(command, receiver, handled, 12)
                    val value = receiver.value
                    val selection = PreparedSelection(
                        value,
                        receiver.offsetMapping,
                        receiver.layoutState.currentLayout(),
                        selectionMemory,
                    )
                    action.invoke(selection)
                    // onValueChange fires only when the command changed the text or the selection.
                    if (!TextRanges.same(selection.selection, value.selection) || selection.text != value.text) {
                        receiver.onValueChange.invoke(EditorValue.copyWith(value, selection.text, selection.selection, 4))
                    }
                    val undoHistory = receiver.undoHistory
                    if (undoHistory != null) {
                        // Forces the next change into its own undo snapshot, so a command is not
                        // merged with the typing around it.
                        undoHistory.forceSnapshot = true
                    }
                    // Returns whatever the command left in the handled flag, which starts as true.
                    handled.A
                } else {
                    false
                }
            } else {
                false
            }
        }
        5 -> {
            val text = p0 as String
            this.receiver as StringParser
            StringParser.parse(text)
        }
        6 -> {
            val text = p0 as String
            this.receiver as StringParser
            StringParser.parse(text)
        }
        7 -> {
            (this.receiver as ErrorSink).report(p0 as Throwable)
            Unit
        }
        8 -> {
            val location = p0 as Location
            val receiver = this.receiver as LocationReporter
            // Fixes with NaN or infinite coordinates are discarded before any storage or
            // throttling work.
            if (LocationReporter.policy.isEnabled() && location.latitude.isFinite() && location.longitude.isFinite()) {
                val uploads = receiver.uploads
                val pingId = UUID.randomUUID().toString()
                val lat = location.latitude
                val lon = location.longitude
                val rawAccuracy = location.accuracy.toDouble()
                // A missing, non-finite, zero or negative accuracy becomes 10000 m, so the stored
                // value is always a positive finite number.
                val accuracy = (
                    if (!location.hasAccuracy() || !rawAccuracy.isFinite() || !(rawAccuracy > 0.0)) null else rawAccuracy
                    ) ?: 10000.0
                val altitude = if (location.hasAltitude()) location.altitude else null
                val heading = if (location.hasBearing()) location.bearing.toDouble() else null
                val speed = if (location.hasSpeed()) location.speed.toDouble() else null
                val battery: Int? = runCatching {
                    val level = (receiver.getSystemService("batterymanager") as BatteryManager).getIntProperty(4)
                    // Property 4 is the battery capacity percentage. Readings outside 0..100 and
                    // any exception from the service both become null.
                    if (level < 0 || level >= 101) null else level
                }.getOrNull()
                val provider = location.provider
                val time = location.time
                // A non-positive fix time falls back to the wall clock, so recorded_at is always a
                // valid ISO-8601 instant.
                val recordedAt = Instant.ofEpochMilli(if (time > 0L) time else System.currentTimeMillis()).toString()
                LocationPing(pingId, lat, lon, accuracy, altitude, heading, speed, battery, provider, PingSource.DEVICE, recordedAt)
                // While uploads are suspended the ping is not stored; only the current outbox size
                // is read for the backlog check.
                val pending: Int = if ((uploads.suspended as AtomicBoolean).get()) {
                    val store = uploads.store as OutboxDatabase
                    // The store is locked so the count does not interleave with an insert or prune
                    // running on another thread.
                    synchronized(store) {
                        OutboxDatabase.count(store.readableDatabase)
                    }
                } else {
                    val store = uploads.store as OutboxDatabase
                    var remaining = 0
                    val dropped = synchronized(store) {
                        val db = store.writableDatabase
                        // Insert, age pruning and size capping run in one transaction, so a
                        // failure rolls back all three and no dropped count is reported.
                        db.beginTransaction()
                        try {
                            val values = ContentValues()
                            values.put("ping_id", pingId)
                            values.put("lat", lat)
                            values.put("lon", lon)
                            values.put("accuracy_m", accuracy)
                            if (altitude == null) {
                                values.putNull("altitude_m")
                            } else {
                                values.put("altitude_m", altitude)
                            }
                            if (heading == null) {
                                values.putNull("heading_deg")
                            } else {
                                values.put("heading_deg", heading)
                            }
                            if (speed == null) {
                                values.putNull("speed_mps")
                            } else {
                                values.put("speed_mps", speed)
                            }
                            if (battery == null) {
                                values.putNull("battery_pct")
                            } else {
                                values.put("battery_pct", battery)
                            }
                            if (provider == null) {
                                values.putNull("provider")
                            } else {
                                values.put("provider", provider)
                            }
                            values.putNull("beacons_json")
                            values.put("recorded_at", recordedAt)
                            values.put("enqueued_at_ms", System.currentTimeMillis())
                            // Conflict mode 4 is SQLite IGNORE, so a duplicate ping_id leaves the
                            // existing row untouched.
                            db.insertWithOnConflict("pings", null, values, 4)
                            // The count is taken after the insert, so dropped counts only pruned
                            // rows, never the new one. For example, 25001 rows before pruning and
                            // 25000 after gives 1.
                            val before = OutboxDatabase.count(db)
                            // Drop pings queued more than seven days ago.
                            db.delete(
                                "pings",
                                "enqueued_at_ms < ?",
                                arrayOf((System.currentTimeMillis() - 604800000L).toString()),
                            )
                            // Keep at most 25000 pings, removing the oldest first.
                            val excess = (OutboxDatabase.count(db) - 25000).coerceAtLeast(0)
                            if (excess > 0) {
                                // The oldest rows by enqueue time go first, and ping_id breaks
                                // ties so the choice is deterministic.
                                db.execSQL(
                                    "DELETE FROM pings WHERE ping_id IN (\n  SELECT ping_id FROM pings ORDER BY enqueued_at_ms, ping_id LIMIT ?\n)",
                                    arrayOf(excess),
                                )
                            }
                            remaining = OutboxDatabase.count(db)
                            db.setTransactionSuccessful()
                            before - remaining
                        } finally {
                            db.endTransaction()
                        }
                    }
                    // The callback runs outside the store lock and only when rows were actually
                    // removed.
                    if (dropped > 0) {
                        (uploads.onDropped as DroppedPingsCallback).invoke(dropped)
                    }
                    remaining
                }
                val throttle = receiver.uploadThrottle
                val intervalSeconds = LocationReporter.policy.intervalSeconds()
                val due = synchronized(throttle) {
                    val now = ((throttle.clock as Function0<*>).invoke() as Number).toLong()
                    val last = throttle.lastUploadAt as Long?
                    val interval = intervalSeconds.coerceIn(10, 3600) * 1000L
                    // An upload is due on the first call, when the clock moved backwards (now <
                    // last), or once the interval has passed. Only a due result records now as the
                    // last upload time.
                    if (last != null && now >= last && now - last < interval) {
                        false
                    } else {
                        throttle.lastUploadAt = now
                        true
                    }
                }
                // A forced upload clears the flag and skips the due and backlog checks. The
                // throttle time was still updated above if the call was due.
                if (receiver.forceNextUpload) {
                    receiver.forceNextUpload = false
                    receiver.uploads.requestUpload()
                } else if (due || pending >= 20) {
                    receiver.uploads.requestUpload()
                }
            }
            Unit
        }
        9 -> {
            val location = p0 as Location
            val receiver = this.receiver as RideLocationService
            val rideId = receiver.rideId
            if (rideId != null && location.latitude.isFinite() && location.longitude.isFinite()) {
                // Work runs on the service executor only while a ride is active and the
                // coordinates are finite.
                receiver.executor.execute(androidx.camera.core.impl.a1_2(rideId, location, receiver, 16))
            }
            Unit
        }
        10 -> {
            val pcm = p0 as ByteArray
            val receiver = this.receiver as TalkSession
            val transmission = receiver.transmission
            if (transmission != null) {
                val groupKey = receiver.groupKey
                // Audio is sent only with a group key, while transmitting, and when the local peer
                // is the current speaker.
                if (groupKey != null &&
                    (receiver.transmitting.value as Boolean && transmission.speakerId == receiver.localId)
                ) {
                    // Without an encoder the raw PCM buffer is sent as a single frame.
                    val frames = receiver.encoder?.encode(pcm) ?: listOf(pcm)
                    for (frame in frames as List<ByteArray>) {
                        // The sequence is claimed under the session lock so concurrent callers
                        // never reuse one. At Int.MAX_VALUE it stops sending instead of wrapping,
                        // dropping the rest of this buffer.
                        val sequence = synchronized(receiver) {
                            val current = receiver.nextSequence
                            if (current == Int.MAX_VALUE) {
                                null
                            } else {
                                receiver.nextSequence = current + 1
                                current
                            }
                        } ?: break
                        // A frame that fails to seal is skipped, but its sequence number stays
                        // consumed, leaving a gap.
                        val sealed = runCatching {
                            CryptoUtil.seal(groupKey, transmission.epoch, sequence, frame)
                        }.getOrNull() as ByteArray? ?: continue
                        val framed = VoiceFraming.frame(transmission.codec, sealed)
                        // Only a group owner whose send succeeded refreshes the floor holder's
                        // last-heard time, and only if it still holds the floor for this stream.
                        if (receiver.transport.send(
                                FrameCodec.encode(AudioFrame(receiver.groupId, transmission.streamId, sequence, framed)),
                            ) && receiver.role == PeerRole.GROUP_OWNER
                        ) {
                            val floorTracker = receiver.floorTracker
                            if (floorTracker != null) {
                                val speakerId = receiver.localId
                                val streamId = transmission.streamId
                                val now = SystemClock.elapsedRealtime()
                                val holder = floorTracker.current as FloorHolder?
                                if (holder != null && holder.speakerId == speakerId && holder.streamId == streamId) {
                                    holder.lastHeardAt = now
                                }
                            }
                        }
                    }
                }
            }
            Unit
        }
        11 -> {
            val view = p0 as View
            val receiver = this.receiver as MapLibreDispatchMapRenderer
            // Removing the handle before destroying it means a repeated call for the same view
            // finds nothing and does not destroy it twice.
            val handle = receiver.mapsByView.remove(view) as DispatchMapHandle?
            handle?.destroy()
            Unit
        }
        12 -> {
            val talking = p0 as Boolean
            this.receiver as PttController
            PttController.onTalkToggled(talking)
            Unit
        }
        13 -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
        14 -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
        15 -> {
            (this.receiver as LinkOpener).open(p0 as String)
            Unit
        }
        16 -> {
            (this.receiver as LinkOpener).open(p0 as String)
            Unit
        }
        17 -> {
            (this.receiver as LinkOpener).open(p0 as String)
            Unit
        }
        18 -> {
            val view = p0 as View
            val receiver = this.receiver as MapLibreTrafficMapRenderer
            // Removing the handle before destroying it means a repeated call for the same view
            // finds nothing and does not destroy it twice.
            val handle = receiver.mapsByView.remove(view) as TrafficMapHandle?
            handle?.destroy()
            Unit
        }
        19 -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
        20 -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
        21 -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
        22 -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
        else -> {
            val attempt = p0 as TalkAttempt
            this.receiver as PttController
            PttController.attempts.isActive(attempt)
        }
    }
}
