package app.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.content.ContextCompat
import app.chat.actions.JobRangeTask
import app.chat.actions.SuspendActions
import app.dispatch2.AppHub
import app.dispatch2.OrgMember
import app.push.events.PlaceSearchResult
import app.push.events.ScheduleTimes
import app.tasks2.AsyncTaskCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.DeviceEnrolmentRequest
import push.app.core.MailMessage
import push.app.core.SmsThread
import push.app.ui.FleetUnit
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * A no-argument action over captured values; [caseIndex] selects which action runs.
 */
class ScreenAction private constructor(
    private val caseIndex: Int,
    private val argOne: Any?,
    private val argTwo: Any?,
    private val argThree: Any?,
    private val stateOne: MutableState<Any?>,
    private val stateTwo: MutableState<Any?>,
    private val argFour: Any?) : Function0<Unit>
{
    /**
     * Fixes the case to 5, the recording-permission branch. Each argument lands in the slot that
     * branch casts it back from, so changing a type here means changing the matching cast in
     * invoke as well.
     */
    constructor(
        argOne: d.j,
        argTwo: Context,
        argThree: wb.d_2,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argFour: MutableState<Any?>
    ) : this(5, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * caseIndex is passed through unchanged, so the caller must pick a case whose branch casts
     * each slot to the type actually given. A mismatch only shows up as a ClassCastException when
     * the action is invoked.
     */
    constructor(
        argThree: Any?,
        argOne: Any?,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argFour: MutableState<Any?>,
        argTwo: MutableState<Any?>,
        caseIndex: Int
    ) : this(caseIndex, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Uses the same slots as the previous constructor but takes argOne after the three states.
     * Call sites can list their arguments in a different order and still reach the same primary
     * constructor.
     */
    constructor(
        argThree: Any?,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argFour: MutableState<Any?>,
        argOne: Any?,
        argTwo: MutableState<Any?>,
        caseIndex: Int
    ) : this(caseIndex, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Builds case 4. argOne may be null, and then invoking does nothing.
     */
    constructor(
        argOne: String?,
        argThree: wb.d_2,
        argTwo: (String) -> Unit,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argFour: MutableState<Any?>
    ) : this(4, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Builds case 12. A null argThree also makes invoke do nothing, because that branch checks the
     * message before sending.
     */
    constructor(
        argThree: MailMessage?,
        argOne: CoroutineScope,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argTwo: String,
        argFour: MutableState<Any?>
    ) : this(12, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Builds case 6. When the action runs, stateOne must hold a String, because that branch casts
     * it to the draft text.
     */
    constructor(
        argThree: wb.d_2,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argOne: SmsThread,
        argFour: MutableState<Any?>,
        argTwo: MutableState<Any?>
    ) : this(6, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Serves cases 0 and 1, which both take an OrgMember. argFour is cast to a MutableState in
     * case 0 but to a () -> Unit in case 1, which is why it is typed Any? here.
     */
    constructor(
        argThree: wb.d_2,
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argOne: OrgMember,
        argTwo: () -> Unit,
        argFour: Any?,
        caseIndex: Int
    ) : this(caseIndex, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Every slot is a MutableState here, which suits case 11, where invoke only resets these
     * states.
     */
    constructor(
        stateOne: MutableState<Any?>,
        stateTwo: MutableState<Any?>,
        argFour: MutableState<Any?>,
        argThree: MutableState<Any?>,
        argOne: MutableState<Any?>,
        argTwo: MutableState<Any?>,
        caseIndex: Int
    ) : this(caseIndex, argOne, argTwo, argThree, stateOne, stateTwo, argFour)

    /**
     * Dispatches on caseIndex. Each branch casts the generic slots back to the types its
     * constructor took, so every branch relies on the matching constructor having been used.
     */
    override fun invoke() {
        // state1 aliases stateOne, so the coroutines and callbacks below receive the same state
        // object the branch writes to.
        val state1 = stateOne
        when (caseIndex) {
            0 -> {
                val scope = argThree as wb.d_2
                val org = argOne as OrgMember
                val onResult = argTwo as () -> Unit
                val openReply = argFour as MutableState<Any?>
                // Both states are updated before the launch, so they already hold true and null
                // when SuspendActions with selector 20 starts. It receives the member, the
                // callback and both states.
                stateOne.value = true
                stateTwo.value = null
                scope.launch(block =
                   SuspendActions(org, onResult, state1, openReply, stateTwo, null, 20))
            }

            1 -> {
                val scope = argThree as wb.d_2
                val org = argOne as OrgMember
                val onInvite = argTwo as () -> Unit
                val onSignOut = argFour as () -> Unit
                // Works like case 0 but passes two callbacks and uses selector 21. It does not
                // pass a reply state.
                stateOne.value = true
                stateTwo.value = null
                scope.launch(block =
                    SuspendActions(
                        org, onInvite, onSignOut, state1, stateTwo, null, 21))
            }

            2 -> {
                val scope = argOne as CoroutineScope
                val request = argThree as DeviceEnrolmentRequest
                val opsRef = argFour as MutableState<Any?>
                val loadingRef = argTwo as MutableState<Any?>

                // The payload text is published into stateOne before the coroutine starts, so it
                // is visible while AsyncTaskCoroutine with selector 7 is still running.
                val apiHost = request.payload().text()
                stateOne.value = apiHost
                scope.launch(block =
                    AsyncTaskCoroutine(
                        request, stateTwo, opsRef, state1, loadingRef, null, 7))
            }

            3 -> {
                val job = argThree as FleetUnit
                val dialogRef = argFour as MutableState<Any?>
                val launchOpsSheet = argOne as MutableState<Any?>
                val pickupRef = argTwo as MutableState<Any?>

                // Selects the job by id, clears stateTwo and pickupRef, and starts a fresh
                // DispatchJobDraft in dialogRef. The sheet is then made visible through
                // DashboardScreen.
                stateOne.value = job.id
                stateTwo.value = null
                dialogRef.value = DispatchJobDraft()
                DashboardScreen.setVisible(launchOpsSheet, true)
                pickupRef.value = null
            }

            4 -> {
                val msg = argOne as String?
                val scope = argThree as wb.d_2
                val state2 = stateTwo
                val interaction = argTwo as (String) -> Unit
                val error = argFour as MutableState<Any?>
                // A null message skips the launch entirely, and no state is touched in that case.
                if (msg != null) {
                    scope.launch(block =
                        SuspendActions(
                            msg, interaction, state1, state2, error, null, 26))
                }
            }

            5 -> {
                // Check the audio permission
                val permLauncher = argOne as d.j
                val ctx = argTwo as Context
                val scope = argThree as wb.d_2
                val pending = argFour as MutableState<Any?>
                // If RECORD_AUDIO is already granted, the work starts at once through
                // SafetyCoroutine. Otherwise stateTwo is cleared, pending is set to true and the
                // permission string is handed to permLauncher.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                    scope.launch(block = SafetyCoroutine(ctx, state1, null, 0))
                } else {
                    stateTwo.value = null
                    pending.value = true
                    permLauncher.H(Manifest.permission.RECORD_AUDIO)
                }
            }

            6 -> {
                val thread = argOne as SmsThread
                val scope = argThree as wb.d_2
                val state2 = stateTwo
                val msgRef = argFour as MutableState<Any?>
                val error = argTwo as MutableState<Any?>
                // The cast throws if stateOne holds null or a non-String, so the draft state must
                // be initialised with text.
                val draft = state1.value as String
                // stateTwo is set to true before the launch. AsyncTaskCoroutine with selector 9
                // receives it together with the draft, the thread and the message and error
                // states.
                stateTwo.value = true

                scope.launch(block =
                    AsyncTaskCoroutine(
                        thread, draft, state2, state1, msgRef, error, null, 9))
            }

            7 -> {
                val showError = argThree as (String) -> Unit
                val creator = argOne as (String?, String, Double, Double, String) -> Unit
                val nameState = argFour as State<Any?>
                val address = argTwo as State<Any?>

                val latitude = (stateOne.value as String).trim().toDoubleOrNull()
                val longitude = (stateTwo.value as String).trim().toDoubleOrNull()

                // The checks run in order, coordinates first and then the name, so each invoke
                // shows at most one error message.
                if (latitude == null || longitude == null) {
                    showError("Enter both coordinates as numbers")
                } else if ((nameState.value as String).isBlank()) {
                    showError("Give the place a name")
                } else {
                    // The name is trimmed before it is passed, the address may be null, and the
                    // last argument is always an empty string.
                    creator(
                        address.value as String?,
                        (nameState.value as String).trim(),
                        latitude, longitude, "")
                }
            }

            8 -> {
                val scope = argThree as CoroutineScope
                val state2 = stateTwo
                val event = argOne as String
                val desc = argFour as MutableState<Any?>
                val target = argTwo as MutableState<Any?>
                val working = stateOne
                // The working flag makes repeat invokes do nothing while a generation is running.
                // It is set to true here and handed to GenerateStaticMapsQRCode, along with state2
                // and desc, which are cleared first.
                if (!(working.value as Boolean)) {
                    working.value = true
                    state2.value = null
                    desc.value = null
                    scope.launch(block =
                        GenerateStaticMapsQRCode(
                            event, target, desc, state2, working, null))
                }
            }

            9 -> {
                val place = argThree as PlaceSearchResult
                val state2 = stateTwo
                val destRef = argFour as MutableState<Any?>
                val clearSearchState = argOne as MutableState<Any?>
                val ref4 = argTwo as MutableState<Any?>
                // A pickup selection stores the place in stateTwo, and any other mode stores it in
                // destRef. In both cases the search text is emptied and the result list replaced
                // with an empty list.
                if (state1.value == "pickup") {
                    state2.value = place
                } else {
                    destRef.value = place
                }
                clearSearchState.value = ""
                ref4.value = emptyList<PlaceSearchResult>()
                // The mode is checked again after the clearing, so a pickup choice advances the
                // mode to "dest" while a dest choice leaves it as it is.
                if (state1.value == "pickup") {
                    // Move on to choosing the destination
                    state1.value = "dest"
                }
            }

            10 -> {
                val lastDayState = argFour as State<Any?>
                val kindState = argThree as State<Any?>
                val clearLast = argOne as MutableState<Any?>
                val onSend1 = argTwo as x1.x0_2
                // stateOne is set to true up front. Invoke sets it back to false only when the
                // range is rejected; on the accepted path it is passed into ScreenLambda4.
                stateOne.value = true

                // The chosen days are inclusive, so the range ends at midnight after the last day.
                val startDay = (stateTwo.value as String).trim()
                val endDay = (lastDayState.value as String).trim()
                val dayPattern = ScheduleTimes.dayPattern
                // Both days must match ScheduleTimes.dayPattern, and the end must not sort before
                // the start as a string. An end equal to the start gives a range of exactly one
                // day.
                val range = if (dayPattern.matches(startDay) &&
                    dayPattern.matches(endDay) &&
                    endDay.compareTo(startDay) >= 0) {
                    // A parse failure also yields null. A string that passes the pattern but is
                    // not a real calendar day is therefore rejected the same way as a reversed
                    // range.
                    val dayAfter = try {
                        LocalDate.parse(endDay).plusDays(1L)
                    } catch (e: DateTimeParseException) {
                        null
                    }
                    // For an end day D, the pair becomes the start day plus "T00:00:00.000Z" and D
                    // plus one day plus the same suffix. plusDays carries over month and year
                    // ends.
                    if (dayAfter == null) null
                    else Pair(startDay + "T00:00:00.000Z", "${dayAfter}T00:00:00.000Z")
                } else {
                    null
                }
                if (range == null) {
                    stateOne.value = false
                    // The busy flag is cleared just before this status is posted, so the action
                    // can be invoked again after a rejection.
                    AppHub.postStatus(2600L, "Those dates did not make sense")
                } else {
                    val (utcStart, utcEnd) = range
                    val kind = kindState.value as String
                    // orgRef is read from clearLast here, before ScreenLambda4, which also
                    // receives clearLast, can change it.
                    val orgRef = clearLast.value as String?
                    val callback = ScreenLambda4(
                        state1,
                        stateTwo,
                        lastDayState,
                        clearLast,
                        onSend1, 10)
                    // The task is launched on AppHub.scope rather than on a scope passed into this
                    // action. The selector-10 callback receives both day states, clearLast and
                    // onSend1.
                    AppHub.scope.launch(block = JobRangeTask(
                        utcStart, utcEnd,
                        kind, orgRef, callback, null))
                }
            }

            11 -> {
                val downError = argFour as MutableState<Any?>
                val location = argThree as MutableState<Any?>
                val time = argOne as MutableState<Any?>
                val staffRef = argTwo as MutableState<Any?>
                // Resets the whole form: stateOne becomes false and the other five states are set
                // to null.
                stateOne.value = false
                stateTwo.value = null
                downError.value = null
                location.value = null
                time.value = null
                staffRef.value = null
            }

            12 -> {
                val scope = argOne as CoroutineScope
                val state2 = stateTwo
                val tgt = argFour as MutableState<Any?>
                val msg = argTwo as String
                // The text is trimmed before both the emptiness check and the send, so
                // whitespace-only input sends nothing.
                val trimmed = (state1.value as String).trim()
                val event = argThree as MailMessage?
                if (event != null &&
                    trimmed.length != 0 &&
                    !(state2.value as Boolean)) {
                    // state2 guards the send: it must be false for the send to go ahead and is set
                    // to true before the launch. A second send is blocked until something resets
                    // it.
                    state2.value = true
                    scope.launch(block =
                        AsyncTaskCoroutine(
                            event, trimmed, msg, state2, state1, tgt, null))
                }
            }

            else -> {
                // Every caseIndex not matched above lands here. This branch launches
                // ScreenStateTask with selector 5 on argThree as a CoroutineScope, passing the
                // five states.
                val scope = argThree as CoroutineScope
                val fourth = argFour as MutableState<Any?>
                val first = argOne as MutableState<Any?>
                val second = argTwo as MutableState<Any?>
                scope.launch(block =
                    ScreenStateTask(state1, stateTwo, fourth, first, second, null, 5))
            }
        }
    }

}
