/*
 * Runs a nearby push-to-talk group over a WifiDirectSession. The group owner turns its connected
 * radio keys into a roster, and each member then runs a commit-reveal ceremony that yields a
 * shared audio key and a code for users to compare. After confirmation, the owner arbitrates the
 * talk floor: requests arrive in onRemoteStream, and grants and ends leave through applyEvents,
 * which broadcasts them and also applies them locally through onRemoteTalk and onRemoteStop. The
 * granted holder seals and broadcasts mic frames, while other radios play the stream.
 * resetSession, clearGroupState and close tear down state in widening scope.
 */
package offgrid

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import diagnostics.EventLog
import app.dispatch2.AppHub
import java.io.Closeable
import java.security.MessageDigest
import roster.RosterSession
import tt.push.app.offgrid.OffGridService
import tt.push.app.voice.AudioRouter
import tt.push.app.voice.MicCapture
import tt.push.app.voice.OpusDecoder
import tt.push.app.voice.OpusEncoder
import tt.push.app.voice.StreamPlayer
import turns.TurnState
import wire.Serializer
import tt.push.app.voice.VoiceFraming
import app.push.events.CryptoUtil

/**
 * The off-grid pocket group over the nearby [WifiDirectSession]. The group owner publishes the
 * roster and grants the talk floor to at most one radio at a time.
 */
class OffGridGroup(context: Context) : Closeable {

    /**
     * Used to start and stop OffGridService.
     */
    private val appContext = context.applicationContext
    /**
     * close removes the pending timeoutTask from this handler.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())

    /** Own public key, used as the in-session identity. */
    val publicKey: String = AppHub.vault.publicKey()
    /**
     * The name uses the last 8 key characters. For example, a key ending in a1b2c3d4 gives
     * nearby-a1b2c3d4, the same form publishRoster builds for other members.
     */
    private val selfMember = OffGridMember("nearby-${publicKey.takeLast(8)}", publicKey)

    /** The nearby link. */
    @Suppress("ktlint:standard:property-naming")
    internal val transport = WifiDirectSession(context, publicKey, this)

    /**
     * Started in onRemoteTalk with sendAudioFrame as its callback, and stopped in stopTalking.
     */
    private val micCapture = MicCapture()

    /** The streaming playback path for the radio holding the floor. */
    internal val streamPlayer = StreamPlayer()

    /** Owner only: the keys of the connected radios. */
    internal val connectedKeys = LinkedHashSet<String>()

    /**
     * Replaced by joinRoster, and by the owner when it is alone. Its state moves through
     * VerifyingState, LiveRoster and EndedState, and its accept check gates both floor requests
     * and grants.
     */
    internal var rosterState = RosterSession(selfMember)

    /** Whether push-to-talk may start capturing now: the button is held and nothing is sent yet. */
    val canTransmit: Boolean get() = pttHeld.value && !transmitting.value

    val roster: List<OffGridMember> get() = rosterMembers.value

    /**
     * In this class only confirmCode sets the flag true. resetSession, joinRoster and a lone owner
     * clear it.
     */
    fun isReady() = verifiedFlag.value

    fun getErrorState(): Boolean? = errorState.value

    fun getVerificationCode(): String? = verificationCode.value

    fun getVerificationText(): String? = verificationText.value

    /**
     * Returns how many entries logEvent has dropped from the bounded trail.
     */
    fun getEpochCount(): Int = eventCount.value

    fun setStatus(text: String) {
        statusText.value = text
    }

    fun setVerifiedFlag(value: Boolean) {
        verifiedFlag.value = value
    }

    /**
     * Writes pttHeld, the button-held state that canTransmit and onRemoteTalk read.
     */
    fun setTransmitFlag(value: Boolean) {
        pttHeld.value = value
    }

    /** Whether the push-to-talk button is held. */
    internal val pttHeld = mutableStateOf(false)

    /**
     * Cleared by leaveGroup.
     */
    internal val groupActive = mutableStateOf(false)

    /**
     * publishRoster does nothing unless this is GROUP_OWNER. clearGroupState resets it to null.
     */
    internal var role: PeerRole? = null

    companion object {
        /** Display label for a radio known only by its public key. */
        @JvmStatic
        fun radioLabel(publicKey: String): String = "Radio ${publicKey.takeLast(6)}"
    }

    /**
     * Its pressedAt is cleared on every grant, release and session reset.
     */
    internal val speakerGate = FloorGate()
    val ownerFlag = mutableStateOf(true)
    val peersReady = mutableStateOf(false)
    val nearbyPeers = mutableStateOf(emptyList<DiscoveredPeer>())

    internal val statusText = mutableStateOf("Ready to find nearby radios")
    private val verificationText = mutableStateOf<String?>(null)
    private val pendingNote = mutableStateOf<String?>(null)
    private val verificationCode = mutableStateOf<String?>(null)

    /**
     * Holds the counter of the VerifyingState whose code is on screen, and is cleared together
     * with the code.
     */
    private val verificationEpoch = mutableStateOf<Int?>(null)

    /** Client only: the key of the group owner. */
    internal var remoteKey: String? = null

    /**
     * Owner floor messages from any other epoch are ignored, and matchesSession also compares
     * against it.
     */
    internal var epoch: Int = 0

    private val rosterMembers = mutableStateOf<List<OffGridMember>>(emptyList())
    private val verifiedFlag = mutableStateOf(false)

    /**
     * Set by joinRoster and cleared when the group is lost or the owner is alone.
     */
    internal var ceremony: KeyCeremony? = null

    /**
     * This radio's own 32 random bytes for the current roster.
     */
    internal var nonce: ByteArray? = null

    /**
     * Holds revealed nonces by member key. checkCeremony stores its own, and sendCeremonyStep
     * reads one per roster member through getValue, which throws if any is absent.
     */
    internal val commitments = mutableMapOf<String, ByteArray>()
    /**
     * Ensures checkCeremony acts at most once per roster.
     */
    internal var ceremonyDone = false

    /**
     * The 32-byte key from showVerificationCode. sendAudioFrame sends nothing while it is null.
     */
    internal var sessionKey: ByteArray? = null

    /** Owner only: who holds the talk floor. */
    internal var turnState: TurnState? = null

    internal val talkerLabel = mutableStateOf<String?>(null)
    private val transmitting = mutableStateOf(false)
    /**
     * Set by onRemoteTalk for both own and remote streams, and cleared by onRemoteStop only for a
     * matching holder and stream.
     */
    internal var activeTalker: ActiveStream? = null

    /**
     * logEvent manages its entries deque and dropped counter.
     */
    private val eventLog = EventLog(9, false)
    private val eventEntries = mutableStateOf(emptyList<OffGridEvent>())
    private val eventCount = mutableStateOf(0)

    private var micEncoder: OpusEncoder? = null

    /** Decoder for the remote radio holding the talk floor. */
    internal var speakerDecoder: OpusDecoder? = null

    /**
     * Pairs AudioRouter.acquire with exactly one release, whether this radio is talking or
     * listening.
     */
    private var audioRouterHeld = false

    /**
     * On an own grant, onRemoteTalk adopts it as micEncoder. If the button is let go first,
     * releaseMic releases it.
     */
    internal var pendingEncoder: OpusEncoder? = null

    /**
     * Reset to 0 on each own grant and increased once per sent frame. The same value goes into the
     * nonce and the frame header.
     */
    private var frameSeq = 0

    /**
     * Codec and nonce prefix per requesting radio, remembered on the owner so a full SpeakerStarted
     * can be built when the floor is granted.
     */
    private val receivedFrames = mutableMapOf<String, Pair<String, ByteArray>>()
    private val errorState = mutableStateOf<Boolean?>(null)

    /**
     * Republishes the roster when run.
     */
    internal val timeoutTask = Runnable { publishRoster() }
    internal var closed = false

    fun logStage(stage: Stage, detail: String) = logEvent(stage, detail)

    /** Owner: ends the floor when its holder releases the stream it was granted. */
    fun onRemoteStart(peer: String, release: FloorRelease) {
        // Releases from another epoch are dropped.
        if (release.epoch != epoch) return

        val talking = turnState
        val held = talking?.held
        // Only the current holder naming its own streamId ends the floor. For example, a holder of
        // stream 3 sending a release for stream 2 changes nothing.
        val releaseFloor = if (talking != null && held != null && held.holder == peer && held.streamId == release.streamId) {
            talking.held = null
            listOf<FloorEvent>(
                SpeakerEnded2(
                    peer,
                    held.streamId,
                    true,
                ),
            )
        } else {
            emptyList()
        }

        // An empty list makes applyEvents do nothing.
        applyEvents(releaseFloor)
    }

    fun failOperation(operation: Action, reason: String) {
        logEvent(Stage.FAILURE, "$operation failed: $reason")
        setErrorMessage(reason)
        statusText.value = "Off-grid error"
        // A failed discovery keeps the session. Any other failure also stops audio and clears
        // verification.
        if (operation != Action.DISCOVER) resetSession()
    }

    fun setErrorMessage(value: String?) {
        verificationText.value = value
    }

    /**
     * Owner: handles a floor request. A free floor is granted, the holder keeps it, and any other
     * requester is told who is busy.
     */
    fun onRemoteStream(peer: String, direct: FloorRequest) {
        // Requests from another epoch, or arriving before this radio is verified, are dropped.
        if (direct.epoch != epoch || !isReady()) return
        if (!rosterState.accept(peer)) return

        // Stored before the floor checks, because applyEvents needs it to build a SpeakerStarted
        // and skips a start without it.
        receivedFrames[peer] = direct.codec to direct.noncePrefix

        // Without a TurnState this radio is not arbitrating, so nothing more happens.
        val talking = turnState ?: return
        val now = SystemClock.elapsedRealtime()

        // A closed floor answers nothing.
        val (verdict, releaseFloor) = if (talking.closed) {
            Waiting.INSTANCE to emptyList<FloorEvent>()
        } else {
            val current = talking.held

            if (current == null) {
                // Post-increment, so if nextId is 5 this grants stream 5 and leaves nextId at 6.
                val grant = talking.nextId++
                talking.held = HeldStream(grant, now, peer)
                Granted(grant) to listOf<FloorEvent>(
                    SpeakerStarted2(
                        peer,
                        grant,
                    ),
                )
            } else if (current.holder == peer) {
                // A repeat request from the holder refreshes lastHeardMs and yields the same id
                // with no events, so no new start is broadcast.
                current.lastHeardMs = now
                Granted(current.streamId) to emptyList<FloorEvent>()
            } else {
                Busy(current.holder) to emptyList<FloorEvent>()
            }
        }

        when (verdict) {
            is Granted -> applyEvents(releaseFloor)

            is Busy -> {
                val busyBytes =
                    Serializer.serialize(FloorBusy(epoch, verdict.holder))
                // Busy goes only to the requester.
                transport.sendTo(peer, busyBytes)
            }

            Waiting.INSTANCE -> Unit
        }
    }

    fun leaveGroup() {
        if (closed) return
        // The disconnect is posted to the main thread.
        transport.runOnMainThread({ transport.disconnect() }, false)
        val current = rosterState

        // An earlier end reason is kept. For example, CODE_REJECTED set by rejectCode survives.
        if (current.state !is EndedState) {
            current.state = EndedState(ExitReason.LEFT)
        }
        resetSession()
        groupActive.value = false
        statusText.value = "Off-grid group left"
        val service = Intent(appContext, OffGridService::class.java)

        // A failure to stop the service is ignored.
        runCatching { appContext.stopService(service) }
    }

    fun checkCeremony() {
        val current = ceremony ?: return
        val myNonce = nonce ?: return
        // Proceeds only once per roster, and only while current.B is a Verified state.
        if (ceremonyDone || current.B !is Verified) return
        // A false result from current.S aborts and disconnects.
        if (!current.S(publicKey, myNonce)) {
            abortCeremony("The nearby verification ceremony was invalid")
            return
        }
        // Marked done, with the own nonce recorded, before anything is sent.
        ceremonyDone = true
        commitments[publicKey] = myNonce
        // A client sends its Reveal only to the owner. The owner instead broadcasts the bundle,
        // which sendCeremonyStep holds back until current.B is Ready.
        if (role == PeerRole.CLIENT) {
            val owner = remoteKey
            if (owner == null) return
            val revealBytes =
                Serializer.serialize(Reveal(epoch, myNonce))
            if (!transport.sendTo(owner, revealBytes)) {
                abortCeremony("Could not complete nearby verification")
                return
            }
        } else {
            sendCeremonyStep()
        }
    }

    /** Appends one entry to the bounded event trail, counting the entries dropped from its front. */
    fun logEvent(stage: Stage, detail: String) {
        val elapsedMs = SystemClock.elapsedRealtime()
        val entries = eventLog.entries
        entries.addLast(
            OffGridEvent(
                atMillis = elapsedMs,
                stage = stage,
                detail = detail.take(160),
            ),
        )
        // Caps the trail at 80 entries. An 81st entry drops the oldest and raises dropped to 1.
        // Details are cut to 160 characters.
        while (entries.size > 80) {
            entries.removeFirst()
            eventLog.dropped++
        }

        // A fresh list copy, so Compose sees a new value.
        eventEntries.value = entries.toList()
        eventCount.value = eventLog.dropped
    }

    /** Owner: closes the current floor and publishes a new roster of the connected radios. */
    fun publishRoster() {
        if (role != PeerRole.GROUP_OWNER || closed) return

        val talking = turnState
        // Any held floor ends ungracefully, and the old TurnState closes first. The end therefore
        // goes out under the old epoch, since epoch rises later.
        val releaseFloor = if (talking != null) {
            val held = talking.held

            val survivors = held?.let {
                listOf<FloorEvent>(SpeakerEnded2(it.holder, it.streamId, false))
            }.orEmpty()

            talking.held = null
            talking.closed = true
            survivors
        } else {
            emptyList()
        }
        applyEvents(releaseFloor)

        // Each roster starts with a fresh floor.
        turnState = TurnState(4)
        resetSession()

        val sorted = connectedKeys
            .sorted()
            .map { key -> OffGridMember("nearby-${key.takeLast(8)}", key) }

        // Fewer than two connected keys means Alone.
        val decision = if (sorted.size >= 2) Form(sorted) else Alone

        if (decision is Alone) {
            logStage(Stage.ROSTER, "owner is alone; no roster published and no ceremony")
            rosterState = RosterSession(selfMember)
            ceremony = null
            nonce = null
            commitments.clear()
            ceremonyDone = false
            rosterMembers.value = emptyList()
            verificationCode.value = null
            verificationEpoch.value = null
            setVerifiedFlag(false)
            sessionKey = null

            activeTalker = null
            talkerLabel.value = null
            statusText.value = "Waiting for a nearby radio to join…"

            return
        }

        if (decision !is Form) throw NoWhenBranchMatchedException()

        val members = decision.members

        logStage(Stage.ROSTER, "owner publishing roster of ${members.size}")
        // Wraps instead of overflowing: Int.MAX_VALUE becomes 1.
        epoch = if (epoch == Int.MAX_VALUE) 1 else epoch + 1

        val rosterMessage = Roster(epoch, publicKey, members)

        transport.broadcast(Serializer.serialize(rosterMessage))
        // The owner installs the same roster itself, so it runs the ceremony like every client.
        joinRoster(rosterMessage)
    }

    /** Starts the nearby radio search. */
    fun resume() {
        if (closed) return
        setErrorMessage(null)

        pendingNote.value = null
        startOffGridService()
        transport.runOnMainThread({ transport.startDiscovery() }, false)
    }

    /** Derives the audio session key and shows the verification code of a ready ceremony. */
    fun showVerificationCode(current: KeyCeremony) {
        logStage(Stage.CEREMONY, "verified roster of ${roster.size}; code displayed")
        val state = current.B
        // Returns without a key unless current.B is Ready with a code.
        val code = (state as? Ready)?.code ?: return
        val key = if (state is Ready) {
            // The key info binds every member key and its commitment, in sorted key order.
            val info = StringBuilder("pushtt-offgrid-audio-v1|")
            @Suppress("UNCHECKED_CAST")
            val commitmentsByKey = current.M as Map<String, ByteArray>
            @Suppress("UNCHECKED_CAST")
            for (memberKey in (current.H as Set<String>).sorted()) {
                val commitment = commitmentsByKey.getValue(memberKey)
                info.append(memberKey.length)
                info.append(':')
                info.append(memberKey)
                info.append(':')
                info.append(commitment.size)
                info.append(':')
                info.append(commitment.joinToString("") { "%02x".format(it) })
                info.append('|')
            }
            // Expands current.v() with this info to 32 bytes.
            HkdfExpander.expand(current.v(), info.toString().toByteArray(Charsets.UTF_8), 32)
        } else {
            null
        }
        if (key != null) {
            sessionKey = key
            val isMe = rosterState
            val members = roster
                .filterNot { it.publicKey == publicKey }

            // An ended session still gets the key but no VerifyingState, so no code is shown.
            if (isMe.state !is EndedState) {
                // The staged roster is the other members plus self, deduplicated and sorted by
                // key.
                val staged = (members + isMe.self)
                    .distinctBy { it.publicKey }
                    .sortedWith(compareBy<OffGridMember> { it.publicKey })
                // The counter rises once per verifying round and is shown as verificationEpoch.
                isMe.counter = isMe.counter + 1
                isMe.state = VerifyingState(
                    epoch = isMe.counter,
                    code = code,
                    roster = staged,
                )
            }

            val verifying = rosterState.state as? VerifyingState
            if (verifying != null) {
                verificationCode.value = code
                verificationEpoch.value = verifying.epoch
                statusText.value =
                    "Compare this code on every radio"
                return
            }
        }
    }

    /** Ends the group after a failed ceremony. */
    fun abortCeremony(reason: String) {
        logStage(Stage.FAILURE, "ceremony aborted: $reason")
        setErrorMessage(reason)
        statusText.value = "Verification failed — group closed"
        resetSession()
        transport.runOnMainThread({ transport.disconnect() }, false)
    }

    /** Owner: broadcasts every member's revealed nonce once the ceremony is ready. */
    fun sendCeremonyStep() {
        val current = ceremony ?: return
        // Does nothing until current.B is Ready.
        if (current.B !is Ready) return
        val sessionEpoch = epoch

        // Throws if any member's revealed nonce is missing.
        val commitmentList =
            roster.map { person ->
                person.publicKey to commitments.getValue(person.publicKey)
            }

        val bundle = RevealBundle(
            commitmentList,
            sessionEpoch,
        )

        transport.broadcast(Serializer.serialize(bundle))

        // The owner shows its own code right after broadcasting the bundle.
        showVerificationCode(current)
    }

    /** Installs a roster and starts its ceremony by broadcasting the own nonce commitment. */
    fun joinRoster(r: Roster) {
        val rosterMember = selfMember
        // A fresh session drops any earlier state, including EndedState.
        rosterState = RosterSession(rosterMember)

        val sortedMembers = r.members
        val rosterEpoch = r.epoch

        rosterMembers.value = sortedMembers

        verificationCode.value = null

        verificationEpoch.value = null
        setVerifiedFlag(false)
        sessionKey = null

        activeTalker = null
        talkerLabel.value = null
        commitments.clear()

        ceremonyDone = false

        val created = KeyCeremony(sortedMembers)
        ceremony = created

        val generatedNonce = ByteArray(32)
        HkdfExpander.secureRandom.nextBytes(generatedNonce)
        nonce = generatedNonce

        val publishedKey = publicKey
        val bundle = KeyCeremony.n(
            publishedKey,
            generatedNonce,
        )

        val sha256 = MessageDigest.getInstance("SHA-256")
        // The commitment is the SHA-256 of KeyCeremony.n over the own key and nonce.
        val commitment = sha256.digest(bundle)

        // check throws IllegalStateException if created.u returns false.
        check(created.u(publishedKey, commitment))

        logEvent(
            Stage.CEREMONY,
            "epoch $rosterEpoch: ceremony over ${sortedMembers.size}, broadcasting own commitment",
        )

        val commitBytes =
            Serializer.serialize(
                Commit(
                    epoch = rosterEpoch,
                    value = commitment,
                ),
            )

        transport.broadcast(commitBytes)
        // May reveal immediately if current.B is already Verified.
        checkCeremony()

        // Gives "radio" for 1 and "radios" for, say, 3.
        val countSuffix = if (sortedMembers.size == 1) "" else "s"
        statusText.value =
            "Securing ${sortedMembers.size} nearby radio$countSuffix…"
    }

    fun startOffGridService() {
        val serviceIntent = Intent(appContext, OffGridService::class.java)
        // A failed start is only logged.
        runCatching { appContext.startForegroundService(serviceIntent) }.onFailure { error ->
            Log.w(
                "pushtt-offgrid",
                "could not start the off-grid service: ${error.message}",
            )
        }
    }

    /**
     * True only for the remembered owner key and the current epoch.
     */
    fun matchesSession(epoch: Int, peer: String): Boolean = peer == remoteKey && epoch == this.epoch

    fun stopTalking() {
        transmitting.value = false
        micCapture.stop()
        micEncoder?.release()
        micEncoder = null
        pendingEncoder?.release()
        pendingEncoder = null
        if (audioRouterHeld) {
            AudioRouter.release()
            audioRouterHeld = false
        }
    }

    /** Handles the push-to-talk button being released, giving back an own floor. */
    fun releaseMic() {
        setTransmitFlag(false)
        speakerGate.pressedAt = null
        val talker = activeTalker
        // Only an own floor needs a release. The owner applies it locally through onRemoteStart,
        // and a client sends it to the owner.
        if (talker != null && talker.holder == publicKey) {
            stopTalking()
            val release = FloorRelease(epoch, talker.streamId)
            if (role == PeerRole.GROUP_OWNER) {
                onRemoteStart(publicKey, release)
                return
            }
            val owner = remoteKey
            if (owner != null) {
                transport.sendTo(owner, Serializer.serialize(release))
            }
            return
        }
        // With no own floor, only the encoder prepared for a pending request is dropped.
        pendingEncoder?.release()
        pendingEncoder = null
    }

    /** Owner: broadcasts floor starts and ends and applies them locally. */
    fun applyEvents(talkerEvents: List<FloorEvent>) {
        for (event in talkerEvents) {
            if (event is SpeakerStarted2) {
                // A start without a remembered codec for its holder is neither broadcast nor
                // applied.
                val codec = receivedFrames[event.holder] ?: continue

                val speakerStarted = SpeakerStarted(
                    epoch = epoch,
                    holder = event.holder,
                    streamId = event.streamId,
                    codec = codec.first,
                    noncePrefix = codec.second,
                )
                transport.broadcast(
                    Serializer.serialize(speakerStarted),
                )
                // Applied locally as well as broadcast.
                onRemoteTalk(speakerStarted)
            } else {
                // Any other event type throws.
                val ended = (event as? SpeakerEnded2) ?: throw NoWhenBranchMatchedException()
                // The holder must send a new request before its next grant can be built.
                receivedFrames.remove(ended.holder)

                val speakerEnded = SpeakerEnded(
                    holder = ended.holder,
                    epoch = epoch,
                    streamId = ended.streamId,
                    graceful = ended.graceful,
                )
                transport.broadcast(
                    Serializer.serialize(
                        speakerEnded,
                    ),
                )
                onRemoteStop(speakerEnded)
            }
        }
    }

    fun releaseSpeaker() {
        speakerDecoder?.release()
        speakerDecoder = null
        streamPlayer.stop()
        if (audioRouterHeld) {
            AudioRouter.release()
            audioRouterHeld = false
        }
    }

    /** Applies a floor grant: starts own capture or prepares playback of the remote stream. */
    fun onRemoteTalk(event: SpeakerStarted) {
        val streamId = event.streamId
        val codec = event.codec
        val holder = event.holder

        if (!isReady()) return
        // A holder the roster does not accept is ignored.
        if (!rosterState.accept(holder)) return

        speakerGate.pressedAt = null

        activeTalker = ActiveStream(
            holder = holder,
            streamId = streamId,
            codec = codec,
            prefix = event.noncePrefix,
        )
        talkerLabel.value = radioLabel(holder)

        val ownSend = holder == publicKey
        if (ownSend) {
            if (!pttHeld.value) {
                // The button was released before the grant arrived: give the floor back.
                val release = FloorRelease(
                    epoch,
                    streamId,
                )

                if (role == PeerRole.GROUP_OWNER) {
                    onRemoteStart(publicKey, release)
                    return
                }
                val owner = remoteKey
                if (owner != null) {
                    transport.sendTo(owner, Serializer.serialize(release))
                    return
                }
            } else {
                // The pending encoder becomes the live one, and a null one makes sendAudioFrame
                // send raw PCM.
                val encoder = pendingEncoder
                pendingEncoder = null
                micEncoder = encoder
                frameSeq = 0

                transmitting.value = true
                setStatus("Talking — release to stop")

                if (!audioRouterHeld) {
                    AudioRouter.acquire()
                    audioRouterHeld = true
                }

                // If capture fails, releaseMic gives the floor back, since activeTalker already
                // names this stream.
                runCatching { micCapture.start(::sendAudioFrame) }
                    .onFailure { failure ->
                        val reason =
                            failure.message ?: "unknown error"

                        setErrorMessage(
                            "Microphone could not start: $reason",
                        )

                        releaseMic()
                    }
            }
        } else {
            // Only "opus/16000" gets a decoder.
            speakerDecoder =
                if (codec == "opus/16000") {
                    OpusDecoder.createOrNull()
                } else {
                    null
                }

            // Any other codec starts playback without a decoder. An opus stream whose decoder
            // could not be created starts no playback.
            if (codec != "opus/16000" || speakerDecoder != null) {
                if (!audioRouterHeld) {
                    AudioRouter.acquire()
                    audioRouterHeld = true
                }

                streamPlayer.ensureStarted()
                setStatus("${radioLabel(holder)} is talking")
            }
        }
    }

    fun onRemoteStop(event: SpeakerEnded) {
        val current = activeTalker ?: return
        if (current.holder != event.holder) return

        // Both holder and streamId must match, so a stale end cannot cut a newer stream.
        if (current.streamId != event.streamId) return

        if (current.holder == publicKey) {
            stopTalking()
        } else {
            releaseSpeaker()
        }
        activeTalker = null
        talkerLabel.value = null

        // An unverified radio keeps its current status text.
        val nextStatus = if (isReady()) {
            "Verified — hold the button to talk"
        } else {
            statusText.value
        }

        setStatus(nextStatus)
    }

    /** Stops all audio and clears what the ceremony settled. */
    fun resetSession() {
        // Leaves the roster and ceremony in place; clearGroupState removes those too.
        setTransmitFlag(false)
        speakerGate.pressedAt = null
        stopTalking()
        releaseSpeaker()
        activeTalker = null
        talkerLabel.value = null
        setVerifiedFlag(false)
        sessionKey = null
    }

    /** The nearby permission the screen is to ask for; null when none is needed. */
    val nearbySettingsAction = mutableStateOf<String?>(null)

    /** Whether a connect to a nearby radio is under way. */
    val connecting = mutableStateOf(false)

    /** Whether the platform accepted the nearby radio search. */
    val discovering = mutableStateOf(false)

    /** Clears what the lost group settled: its roster, ceremony, members and floor. */
    fun clearGroupState() {
        resetSession()
        rosterMembers.value = emptyList()
        ceremony = null
        nonce = null
        commitments.clear()
        ceremonyDone = false
        verificationCode.value = null
        verificationEpoch.value = null
        // Also forgets the role, the owner key and the floor, so the next group starts unassigned.
        connectedKeys.clear()
        role = null
        remoteKey = null
        turnState = null
    }

    /** Every radio shows the same code: the verified roster goes live and the floor opens. */
    fun confirmCode() {
        // Acts only from a VerifyingState, carrying its epoch and roster into LiveRoster.
        val verifying = rosterState.state as? VerifyingState ?: return
        rosterState.state = LiveRoster(verifying.epoch, verifying.roster)
        setVerifiedFlag(true)
        setStatus("Verified — hold the button to talk")
    }

    /** The codes differ: the group ends with that reason. */
    fun rejectCode() {
        // CODE_REJECTED is recorded before leaveGroup runs, so leaveGroup keeps it.
        if (rosterState.state !is EndedState) rosterState.state = EndedState(ExitReason.CODE_REJECTED)
        leaveGroup()
    }

    /** Seals one captured PCM buffer per encoded frame and sends it on the held stream. */
    private fun sendAudioFrame(pcm: ByteArray) {
        val talker = activeTalker ?: return
        val key = sessionKey ?: return
        if (!transmitting.value || talker.holder != publicKey) return
        // Without an encoder, the raw PCM goes out as one frame.
        for (frame in micEncoder?.encode(pcm) ?: listOf(pcm)) {
            // A frame that fails to seal is skipped without using up a sequence number.
            val sealed = runCatching { CryptoUtil.encryptWithNonce(key, talker.prefix, frameSeq, frame) }.getOrNull() ?: continue
            // frameSeq increases only after its value has served as both the nonce counter and the
            // header number.
            val audio = AudioFrame(epoch, talker.streamId, frameSeq++, VoiceFraming.frame(talker.codec, sealed))
            transport.broadcast(Serializer.serialize(audio))
        }
    }

    override fun close() {
        if (closed) return
        // Set first, so later leaveGroup, resume and publishRoster calls return immediately.
        closed = true
        mainHandler.removeCallbacks(timeoutTask)
        resetSession()
        val floor = turnState
        if (floor != null) {
            // A held floor ends ungracefully and is broadcast before the transport closes.
            floor.held?.let { h -> applyEvents(listOf(SpeakerEnded2(h.holder, h.streamId, false))) }
            floor.held = null
            floor.closed = true
        }
        transport.close()
        val serviceIntent = Intent(appContext, OffGridService::class.java)
        runCatching { appContext.stopService(serviceIntent) }
    }
}
