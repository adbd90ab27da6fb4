/*
 * Packs many screen callbacks into one Function0 class: the constructor stores a case number and
 * up to five slots, and invoke switches on that number to cast the slots back to the types that
 * case needs. The typed secondary constructors fix the case number and put each argument in the
 * slot its case reads. The generic constructors take the case number as their last argument. Many
 * cases first raise or clear a busy, error or status MutableState, then launch a coroutine in the
 * given scope and pass the same states on so the job can report back. Case 8 instead drives a
 * push-to-talk floor request directly.
 */
package app.ui

import android.content.Context
import android.os.SystemClock
import app.chat.actions.SuspendActions
import app.coroutines.internal.AttachmentScope
import app.dispatch2.AppActionContinuation
import app.dispatch2.AppActionCoroutine
import app.dispatch2.AppHub
import app.dispatch2.ChannelCommands
import app.dispatch2.OrgMember
import app.push.events.CryptoUtil
import app.render.PermissionLauncher
import app.render2.CreateJobFlow
import app.render2.JobFormState
import app.tasks2.AsyncTaskCoroutine
import callbacks.Function0
import callbacks.Function4
import callbacks.SuspendFunction2
import callbacks.ValueCallback
import codec.PayloadCodec
import concurrency.CoroutineBuilders
import concurrency.CoroutineScope
import lists.ListUtils
import offgrid.FloorRequest
import offgrid.OffGridGroup
import offgrid.Role
import permissions.PermissionChecker
import runtime.MutableState
import runtime.ReadableState
import text.StringUtils
import push.app.core.Channel
import push.app.core.DirectoryEntry
import push.app.core.DispatchOffer
import push.app.core.DispatchOfferCandidateView
import push.app.core.EsimAssignment
import push.app.core.MailAttachment
import push.app.core.PhoneCallerIdVerification
import push.app.core.PhoneCallerIdVerificationStart
import push.app.ui.FleetUnit
import tt.push.app.voice.OpusEncoder
import tt.push.app.voice.TalkAttempt
import java.util.concurrent.atomic.AtomicLong

/** No-argument UI callbacks; [caseId] selects which one this instance performs. */
class CompositeUiAction private constructor(
    @JvmField val caseId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val state: MutableState<Any?>,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?
) : Function0<Any?> {

    /**
     * Fixes case 8, with context and launcher in the first two slots and the group and attempt
     * counter in the third and fourth.
     */
    constructor(context: Context, launcher: PermissionLauncher, state: MutableState<Any?>, group: OffGridGroup, attemptCounter: AtomicLong) : this(
        8,
        context,
        launcher,
        state,
        group,
        attemptCounter,
    )

    /**
     * Fixes case 5, with the channel list in the second slot and the coroutine scope in the third.
     */
    constructor(onNavigate: Function0<*>, channels: List<*>, scope: CoroutineScope, state: MutableState<Any?>, form: JobFormState) : this(
        5,
        onNavigate,
        channels,
        state,
        scope,
        form,
    )

    /**
     * Fixes case 15; status goes into the second slot and the scope into the third, which is not
     * the order of the parameters.
     */
    constructor(onDone: Function0<*>, scope: CoroutineScope, state: MutableState<Any?>, context: Context, status: MutableState<Any?>) : this(
        15,
        onDone,
        status,
        state,
        scope,
        context,
    )

    /**
     * Fixes case 7: input goes into first, error into second, onDone into third and the submit
     * function into fourth.
     */
    constructor(submit: SuspendFunction2<Any?, Any?, Any?>, state: MutableState<Any?>, error: MutableState<Any?>, input: MutableState<Any?>, onDone: Function0<*>) : this(
        7,
        input,
        error,
        state,
        onDone,
        submit,
    )

    /**
     * Generic form whose parameter order differs from the slot order: third comes before state and
     * second after it.
     */
    constructor(first: Any?, third: Any?, state: MutableState<Any?>, second: MutableState<Any?>, fourth: Any?, caseId: Int) : this(
        caseId,
        first,
        second,
        state,
        third,
        fourth,
    )

    /**
     * Generic form whose parameters follow the slot order, apart from state sitting second.
     */
    constructor(first: Any?, state: MutableState<Any?>, second: MutableState<Any?>, third: Any?, fourth: Any?, caseId: Int) : this(
        caseId,
        first,
        second,
        state,
        third,
        fourth,
    )

    /**
     * Generic form for cases whose first slot is an AttachmentScope; third is passed before
     * second.
     */
    constructor(scope: AttachmentScope, state: MutableState<Any?>, third: Any?, second: Any?, fourth: Any?, caseId: Int) : this(
        caseId,
        scope,
        second,
        state,
        third,
        fourth,
    )

    /**
     * Fixes case 3, with the error state in the second slot and the result callback in the fourth.
     */
    constructor(scope: AttachmentScope, state: MutableState<Any?>, assignment: EsimAssignment, onResult: ValueCallback<*>, error: MutableState<Any?>) : this(
        3,
        scope,
        error,
        state,
        assignment,
        onResult,
    )

    /**
     * Fixes case 1; the member goes into the second slot, which case 1 reads to get the user id.
     */
    constructor(member: OrgMember, scope: AttachmentScope, state: MutableState<Any?>, assignment: EsimAssignment, onAssign: SuspendFunction2<Any?, Any?, Any?>) : this(
        1,
        scope,
        member,
        state,
        assignment,
        onAssign,
    )

    /**
     * Each branch uses unchecked casts, so a slot of the wrong type only fails with
     * ClassCastException when invoke runs. Any caseId without its own branch, including negative
     * ones, falls to the else branch. Every branch except case 8 returns Unit.
     */
    override fun invoke(): Any? {
        return when (caseId) {
            0 -> {
                val scope = first as AttachmentScope
                val busy = second as MutableState<Any?>
                val assignment = third as EsimAssignment
                val onAssign = fourth as SuspendFunction2<*, *, *>
                (state.value as String?)?.let { deviceName ->
                    busy.value = true
                    // This runs only when state holds a device name; with null nothing happens and
                    // busy keeps its value. Job mode 0 receives the name where case 1 passes a
                    // member id.
                    CoroutineBuilders.launch(scope, block = EsimAssignJob(assignment, deviceName, onAssign, busy, null, 0))
                }
                Unit
            }
            1 -> {
                val member = second as OrgMember
                val scope = first as AttachmentScope
                val assignment = third as EsimAssignment
                val onAssign = fourth as SuspendFunction2<*, *, *>
                val userId = member.id
                // Here state itself serves as the busy flag handed to the job, whereas case 0
                // keeps a separate busy slot.
                state.value = true
                CoroutineBuilders.launch(
                    scope,
                    block = EsimAssignJob(assignment, userId, onAssign, state, null, 1)
                )
                Unit
            }
            2 -> {
                val unit = first as FleetUnit
                val scope = third as CoroutineScope
                val busy = second as MutableState<Any?>
                val error = fourth as MutableState<Any?>
                // state holds a Pair whose first element is a unit id; a null state or a different
                // id gives false. Example: state ("u7", x) with unit.id "u7" clears the pair and
                // launches nothing, so a second tap on the same unit toggles it off.
                val inThisBay = (state.value as Pair<*, *>?)?.first as String? == unit.id
                if (inThisBay) {
                    state.value = null
                } else {
                    busy.value = true
                    error.value = null
                    // busy is raised and any old error cleared before the job starts, and the job
                    // gets state, error and busy to report into.
                    CoroutineBuilders.launch(scope, block = AsyncTaskCoroutine(unit, state, error, busy, null, 8))
                }
                Unit
            }
            3 -> {
                val scope = first as AttachmentScope
                val assignment = third as EsimAssignment
                val onResult = fourth as ValueCallback<*>
                val error = second as MutableState<Any?>
                // state is the busy flag; SuspendActions mode 23 gets it together with the error
                // state and the result callback.
                state.value = true
                CoroutineBuilders.launch(
                    scope,
                    block = SuspendActions(assignment, onResult, error, state, null, 23)
                )
                Unit
            }
            4 -> {
                val scope = first as AttachmentScope
                val assignment = third as EsimAssignment
                val onDone = second as Function0<*>
                val onResult = fourth as ValueCallback<*>
                // Same as case 3, except the second slot is an onDone callback and the job mode is
                // 24.
                state.value = true
                CoroutineBuilders.launch(
                    scope,
                    block = SuspendActions(assignment, onDone, onResult, state, null, 24)
                )
                Unit
            }
            5 -> {
                val onNavigate = first as Function0<*>
                val list = second as List<*>
                val scope = third as CoroutineScope
                val form = fourth as JobFormState
                // The checks run in order, so the navigation and dispatch rules win over the
                // channel count. Example: a non-admin with no org and three channels reaches the
                // CreateJobFlow launch; the same user with one channel gets ChannelId of that
                // channel.
                if (AppHub.isAdmin && AppHub.org?.settings?.navigation?.enabled == true) {
                    onNavigate.invoke()
                } else if (AppHub.org != null && AppHub.isDispatchEnabledForOrg) {
                    state.value = ChannelNone
                } else if (list.size == 1) {
                    state.value = ChannelId((ListUtils.first(list) as Channel).id)
                } else if (list.isEmpty()) {
                    // Only an empty list posts this hint; a single channel was already handled
                    // above.
                    AppHub.postStatus(1_800L, "Join a job-posting channel to create a job")
                } else {
                    CoroutineBuilders.launch(scope, block = CreateJobFlow(form, null, 3))
                }
                Unit
            }
            6 -> {
                val view = first as DispatchOfferCandidateView
                val offer = third as DispatchOffer
                val priceText = second as MutableState<Any?>
                val error = fourth as MutableState<Any?>
                // state records which candidate the offer goes to. parseCents reads the price
                // text, and the FormActions handler in mode 4 gets state, error and priceText.
                state.value = view.userId
                AppHub.offerToCandidate(
                    offer,
                    view.userId,
                    parseCents(priceText.value as String?),
                    FormActions(4, state, error, priceText)
                )
                Unit
            }
            7 -> {
                val submit = fourth as SuspendFunction2<Any?, Any?, Any?>
                val error = second as MutableState<Any?>
                val input = first as ReadableState<Any?>
                val onDone = third as Function0<*>
                state.value = true
                error.value = null
                // input must hold a non-null String or the cast throws before submit runs. The
                // text is trimmed before sending, and InputResultHandler receives onDone, state
                // and error.
                submit.invoke(
                    StringUtils.trim(input.value as String).toString(),
                    InputResultHandler(onDone, state, error, 0)
                )
                Unit
            }
            8 -> {
                val context = first as Context
                val launcher = second as PermissionLauncher
                val group = third as OffGridGroup
                val attemptCounter = fourth as AtomicLong
                // 0 is the value Android uses for a granted permission.
                if (PermissionChecker.check(context, "android.permission.RECORD_AUDIO") == 0) {
                    // state is set to false on every granted press, whether or not the gate
                    // conditions below pass.
                    state.value = false
                    val gate = group.speakerGate
                    // The request is skipped unless the group is ready, has a session key and talk
                    // is not already held; a TalkAttempt is still returned in that case.
                    if (group.isReady && group.sessionKey != null && (group.pttHeld.value as Boolean).not()) {
                        group.setTransmitFlag(true)
                        gate.pressedAt = SystemClock.elapsedRealtime()
                        group.pendingEncoder = OpusEncoder.createOrNull()
                        // If no Opus encoder could be created, this falls back to the PCM codec
                        // string.
                        val codec = if (group.pendingEncoder != null) "opus/16000" else "pcm16/16000"
                        val request = FloorRequest(
                            codec,
                            CryptoUtil.generateBytes(),
                            group.epoch
                        )
                        // The group owner handles its own request locally through onRemoteStream
                        // with its own public key instead of sending a frame.
                        if (group.role == Role.GROUP_OWNER) {
                            group.onRemoteStream(group.publicKey, request)
                        } else {
                            val key = group.remoteKey
                            if (key != null && group.transport.sendFrame(key, PayloadCodec.encode(request))) {
                                group.setStatus("Requesting the floor…")
                            } else {
                                group.setTransmitFlag(false)
                                gate.pressedAt = null
                                group.pendingEncoder?.release()
                                group.pendingEncoder = null
                                group.setStatus("Could not reach the group owner")
                            }
                        }
                    }
                    // The counter grows on every granted press, even when no request went out, so
                    // each press yields a distinct TalkAttempt.
                    TalkAttempt(attemptCounter.incrementAndGet())
                } else {
                    // Without permission nothing else changes: the launcher asks for it and the
                    // case returns null.
                    launcher.request("android.permission.RECORD_AUDIO")
                    null
                }
            }
            9 -> {
                val offer = first as DispatchOffer
                val amountText = second as ReadableState<Any?>
                val busy = third as MutableState<Any?>
                val error = fourth as MutableState<Any?>
                state.value = true
                // An amount that doesn't parse clears the busy flag again, and nothing is sent.
                val amount = parseIntOrNull(amountText.value as String?)
                if (amount == null) {
                    state.value = false
                    return Unit
                }
                // Handler mode 7 gets state, busy and error. The job runs in AppHub.scope rather
                // than in a scope passed to this action.
                val handler = FormActions(7, state, busy, error)
                CoroutineBuilders.launch(AppHub.scope, block = AppActionCoroutine(offer, amount, handler, null))
                Unit
            }
            10 -> {
                val scope = first as AttachmentScope
                val verification = third as PhoneCallerIdVerification
                val busy = second as MutableState<Any?>
                val error = fourth as MutableState<Any?>
                // state is cleared before the verification job starts; busy and error go to
                // PhoneCallActions mode 1.
                state.value = null
                CoroutineBuilders.launch(scope, block = (PhoneCallActions(verification, busy, error, null, 1)))
                Unit
            }
            11 -> {
                val scope = first as AttachmentScope
                val start = third as PhoneCallerIdVerificationStart
                val busy = second as MutableState<Any?>
                val onDone = fourth as Function0<*>
                // Unlike case 10, no state changes here before launch; PhoneCallActions mode 3
                // receives state, busy and onDone.
                CoroutineBuilders.launch(scope, block = (PhoneCallActions(start, state, busy, onDone, null, 3)))
                Unit
            }
            12 -> {
                val scope = first as AttachmentScope
                val error = second as MutableState<Any?>
                val context = third as Context
                val result = fourth as MutableState<Any?>
                // state acts as the loading flag and the old error is cleared; LocationLoader
                // writes its outcome into result.
                state.value = true
                error.value = null
                CoroutineBuilders.launch(scope, block = (LocationLoader(context, state, error, result, null)))
                Unit
            }
            13 -> {
                val entry = first as DirectoryEntry
                val busy = second as MutableState<Any?>
                val error = third as MutableState<Any?>
                val joined = fourth as MutableState<Any?>
                val channelId = entry.channelId
                // ActionIdHolder mode 10 collects the entry and all four states so that
                // ChannelCommands mode 1 can report back; nothing is set before launch.
                val holder = ActionIdHolder(entry, state, busy, error, joined, 10)
                CoroutineBuilders.launch(AppHub.scope, block = ChannelCommands(channelId, holder, null, 1))
                Unit
            }
            14 -> {
                val list = first as List<*>
                val selectedChannel = second as MutableState<Any?>
                val currentChannel = third as ReadableState<Any?>
                val pickerChannel = fourth as MutableState<Any?>
                // Example: no channels puts the hint text into state, one channel is selected
                // directly, and three channels copy the current channel into the picker state.
                if (list.isEmpty()) {
                    state.value = "Join a taxi channel below first — a request has to reach somebody."
                } else if (list.size == 1) {
                    selectedChannel.value = (ListUtils.first(list) as Channel).id
                } else {
                    pickerChannel.value = currentChannel.value as String?
                }
                Unit
            }
            15 -> {
                val onDone = first as Function0<*>
                val scope = third as CoroutineScope
                val context = fourth as Context
                val status = second as MutableState<Any?>
                // onDone always runs first. state must hold a non-null List, and the follow-up job
                // only launches when it has more than one entry: two channels launch it, one does
                // not.
                onDone.invoke()
                val channelsState = state
                if ((channelsState.value as List<*>).size > 1) {
                    CoroutineBuilders.launch(scope, block = (AppActionContinuation(context, channelsState, status, null, 23)))
                }
                Unit
            }
            16 -> {
                val scope = first as AttachmentScope
                val attachment = third as MailAttachment
                val error = second as MutableState<Any?>
                val context = fourth as Context
                // The job launches only while state is null, so once state holds a string, further
                // calls do nothing.
                if (state.value as String? == null) {
                    CoroutineBuilders.launch(scope, block = (PhoneCallActions(attachment, state, error, context, null, 8)))
                }
                Unit
            }
            else -> {
                // Any caseId without its own branch lands here. state and the second text are
                // trimmed, and both flags must be non-null Booleans or the casts throw.
                val form = first as Function4<String, String, Boolean, Boolean, *>
                val secondText = second as ReadableState<Any?>
                val firstFlag = third as ReadableState<Any?>
                val secondFlag = fourth as ReadableState<Any?>
                form.submit(
                    StringUtils.trim(state.value as String).toString(),
                    StringUtils.trim(secondText.value as String).toString(),
                    firstFlag.value as Boolean,
                    secondFlag.value as Boolean
                )
                Unit
            }
        }
    }
}
