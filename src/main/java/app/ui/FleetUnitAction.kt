/*
 * Turns screen state into AppHub requests. Each public constructor fixes a kind and packs its
 * arguments into six untyped state slots and three value slots, and invoke casts them back
 * according to kind. Kind 0 sends a route toward the GeoPoint in the first slot, kind 1 creates a
 * fleet unit, kind 2 schedules a route to a chosen place, and any other kind validates coordinates
 * and launches savePlace. Results come back through handler objects that receive the same states,
 * so each constructor's argument order must match the casts in invoke.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.geo.GeoPoint
import app.dispatch2.AppHub
import app.model.DeviceTarget
import app.model.Place
import app.model.RouteRecipient
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import push.app.core.Contact
import push.app.core.RouteDispatchDetails
import push.app.core.RoutePayload
import push.app.ui.FleetUnit

// One class for four screen actions; kind picks which captured values are used.
class FleetUnitAction private constructor(
    private val kind: Int,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
    private val fifthState: MutableState<Any?>,
    private val sixthState: MutableState<Any?>,
    private val firstValue: Any?,
    private val secondValue: Any?,
    private val thirdValue: Any?,
    private val callback: () -> Unit
) : () -> Unit {

    /**
     * Kind 2, scheduling. countState and repeatState ride in the value slots and are read through
     * State. deviceId is in secondValue.
     */
    constructor(
        deviceId: String?,
        contactState: MutableState<Any?>,
        destinationState: MutableState<Any?>,
        busyState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        originState: MutableState<Any?>,
        titleState: MutableState<Any?>,
        countState: MutableState<Any?>,
        repeatState: MutableState<Any?>,
        callback: () -> Unit
    ) : this(
        2, contactState, destinationState, busyState, errorState, originState, titleState,
        countState, deviceId, repeatState, callback
    )

    /**
     * Kind 3, saving a place. The coroutine scope rides in firstValue, placeId in secondValue and
     * targetState in thirdValue. savingState fills the first slot and also guards against re-entry
     * in invoke.
     */
    constructor(
        scope: CoroutineScope,
        savingState: MutableState<Any?>,
        latitudeState: MutableState<Any?>,
        longitudeState: MutableState<Any?>,
        nameState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        placeId: String?,
        sixthState: MutableState<Any?>,
        targetState: MutableState<Any?>,
        callback: () -> Unit
    ) : this(
        3, savingState, latitudeState, longitudeState, nameState, errorState, sixthState,
        scope, placeId, targetState, callback
    )

    /**
     * Kind 0, sending a route. contact, deviceId and unit become the three value slots.
     * locationState, busyState, formState and errorState fill slots one to four.
     */
    constructor(
        contact: Contact?,
        deviceId: String?,
        unit: FleetUnit,
        locationState: MutableState<Any?>,
        busyState: MutableState<Any?>,
        formState: MutableState<Any?>,
        callback: () -> Unit,
        errorState: MutableState<Any?>,
        fifthState: MutableState<Any?>,
        sixthState: MutableState<Any?>
    ) : this(
        0, locationState, busyState, formState, errorState, fifthState, sixthState,
        contact, deviceId, unit, callback
    )

    /**
     * Kind 1, creating a fleet unit. The currency and third-flag states sit in the value slots and
     * are unwrapped through State in invoke. resultState rides in thirdValue, not in a state slot.
     */
    constructor(
        nameState: MutableState<Any?>,
        descriptionState: MutableState<Any?>,
        typeState: MutableState<Any?>,
        firstFlagState: MutableState<Any?>,
        secondFlagState: MutableState<Any?>,
        taxiFareModeState: MutableState<Any?>,
        taxiFareCurrencyState: MutableState<Any?>,
        thirdFlagState: MutableState<Any?>,
        callback: () -> Unit,
        resultState: MutableState<Any?>
    ) : this(
        1, nameState, descriptionState, typeState, firstFlagState, secondFlagState, taxiFareModeState,
        taxiFareCurrencyState, thirdFlagState, resultState, callback
    )

    /**
     * Each branch casts its slots without checks, so the values must have the types the matching
     * constructor put there. Any kind outside 0 to 2 runs the place-saving branch.
     */
    override fun invoke() {
        when (kind) {
            0 -> {
                val contact = firstValue as Contact?
                val deviceId = secondValue as String?
                val unit = thirdValue as FleetUnit
                // The route is sent only when fix, contact and deviceId are all present. With fix
                // and contact but no deviceId, the pairing error is shown. If fix or contact is
                // missing, nothing happens.
                val fix = firstState.value as GeoPoint?
                if (fix != null && contact != null && deviceId != null) {
                    val now = Instant.now()
                    // Busy is set before the request, and RouteStartCallback receives this state
                    // along with the others.
                    secondState.value = true
                    val label = (thirdState.value as DispatchForm).label.trim()
                    // A label that is empty after trimming is sent as null, not as an empty
                    // string.
                    val routeLabel = if (label.length == 0) null else label
                    // sentAt and expiresAt come from the same Instant, so expiry is measured from
                    // the send time. Both are ISO-8601 strings produced by Instant.toString.
                    val sentAt = now.toString()
                    val form = thirdState.value as DispatchForm
                    // The allowed categories are the first elements of DispatchOptions.categories.
                    // A form category outside this set is sent as other.
                    val categories = LinkedHashSet<String>()
                    for (option in DispatchOptions.categories) {
                        categories.add(option.first as String)
                    }
                    // Positive minutes only, capped at one week.
                    val expiryMinutes = form.expiryMinutes
                        ?.takeIf { it > 0 }
                        ?.let { if (it > 10080) 10080 else it }
                    val category = form.category.takeIf { categories.contains(it) } ?: "other"
                    // Any priority other than exactly urgent, including a different letter case,
                    // is sent as routine.
                    val priority = form.priority.takeIf { it == "urgent" } ?: "routine"
                    // Each optional text field is trimmed and sent as null when empty.
                    val reference = form.reference.trim().let { if (it.length == 0) null else it }
                    val contactName = form.contactName.trim().let { if (it.length == 0) null else it }
                    val contactPhone = form.contactPhone.trim().let { if (it.length == 0) null else it }
                    val accessNotes = form.accessNotes.trim().let { if (it.length == 0) null else it }
                    val instructions = form.instructions.trim().let { if (it.length == 0) null else it }
                    // Example: 20000 minutes is capped to 10080, so expiresAt is now plus 604800
                    // seconds. A null, zero or negative value gives no expiry.
                    val expiresAt = if (expiryMinutes != null) {
                        now.plusSeconds(expiryMinutes * 60L).toString()
                    } else {
                        null
                    }
                    val details = RouteDispatchDetails(
                        category, priority, reference, contactName, contactPhone, accessNotes,
                        instructions, expiresAt
                    )
                    // The payload carries only the fix coordinates, label, send time and details.
                    // Its other positional fields are null.
                    AppHub.startRoute(
                        RouteRecipient(contact.user),
                        RoutePayload(
                            fix.latitude, fix.longitude, null, null, null, null, routeLabel, null, sentAt,
                            null, details
                        ),
                        DeviceTarget(unit.id, deviceId),
                        RouteStartCallback(
                            unit, callback, secondState, fourthState, fifthState, firstState, thirdState,
                            sixthState
                        )
                    )
                } else if (fix != null && contact != null) {
                    fourthState.value = "This fleet unit is not paired with one active radio device."
                }
            }
            // Form values go to createFleetUnit positionally with no validation here.
            // SaveResultHandler receives the callback and resultState.
            1 -> {
                val name = firstState.value as String
                val description = secondState.value as String
                val type = thirdState.value as String
                val firstFlag = fourthState.value as Boolean
                val secondFlag = fifthState.value as Boolean
                val taxiFareMode = sixthState.value as String
                val taxiFareCurrency = (firstValue as State<*>).value as String
                val thirdFlag = (secondValue as State<*>).value as Boolean
                @Suppress("UNCHECKED_CAST")
                val resultState = thirdValue as MutableState<Any?>
                AppHub.createFleetUnit(
                    name, description, type, firstFlag, secondFlag, taxiFareMode, taxiFareCurrency,
                    thirdFlag, SaveResultHandler(callback, resultState, 1)
                )
            }
            // Unless contact, destination and deviceId are all set, nothing happens and no error
            // is shown.
            2 -> {
                val deviceId = secondValue as String?
                val countState = firstValue as State<*>
                val repeatState = thirdValue as State<*>
                val contact = firstState.value as Contact?
                if (contact != null) {
                    val destination = secondState.value as Place?
                    if (destination != null) {
                        val destinationName = destination.name
                        if (deviceId != null) {
                            // Busy is set and any earlier error is cleared before scheduling.
                            thirdState.value = true
                            fourthState.value = null
                            val user = contact.user
                            val latitude = destination.latitude
                            val longitude = destination.longitude
                            // The origin is optional. With no place in the fifth slot, all three
                            // origin fields are null.
                            val originLatitude = (fifthState.value as Place?)?.latitude
                            val originLongitude = (fifthState.value as Place?)?.longitude
                            val originName = (fifthState.value as Place?)?.name
                            val title = sixthState.value as String
                            val label = if (title.isBlank()) null else title
                            val payload = RoutePayload(
                                latitude, longitude, originLatitude, originLongitude, originName,
                                destinationName, label
                            )
                            // countState may hold any Number, and toInt truncates, so 2.9 becomes
                            // 2.
                            val count = (countState.value as Number).toInt()
                            var chosenTitle: String? = sixthState.value as String
                            if (chosenTitle!!.isBlank()) {
                                chosenTitle = null
                            }
                            // A blank title falls back to the first 60 characters of the
                            // destination name. The payload label uses the same blank test but
                            // stays null instead.
                            val routeTitle = chosenTitle ?: destinationName.take(60)
                            val choice = repeatState.value as String
                            // The repeat choice maps to an iCalendar RRULE string. Any other value
                            // gives a null rule, so the route does not repeat.
                            val rule = when (choice) {
                                "daily" -> "FREQ=DAILY"
                                "weekdays" -> "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR"
                                "weekly" -> "FREQ=WEEKLY"
                                else -> null
                            }
                            AppHub.scheduleRoute(
                                user, payload, deviceId, count, routeTitle, rule,
                                BusyDoneHandler(callback, thirdState, fourthState, 1)
                            )
                        }
                    }
                }
            }
            else -> {
                val scope = firstValue as CoroutineScope
                val placeId = secondValue as String?
                @Suppress("UNCHECKED_CAST")
                val targetState = thirdValue as MutableState<Any?>
                // While the saving flag in the first slot is true, the click is ignored.
                if (!(firstState.value as Boolean)) {
                    val latitude = (secondState.value as String).trim().toDoubleOrNull()
                    val longitude = (thirdState.value as String).trim().toDoubleOrNull()
                    val blank = (fourthState.value as String).isBlank()
                    // Checks run in order: name, then latitude, then longitude, and only the first
                    // failure's message is shown. For example, a named place with latitude 95 gets
                    // the latitude message even if longitude is also invalid. Bounds are
                    // inclusive, so 90 and -180 pass.
                    if (blank) {
                        fifthState.value = "Give it a name."
                    } else if (latitude != null && !(latitude < -90.0) && !(latitude > 90.0)) {
                        if (longitude != null && !(longitude < -180.0) && !(longitude > 180.0)) {
                            // The saving flag is set and the error cleared before launch, so a
                            // second tap during the coroutine is stopped by the check above.
                            firstState.value = true
                            fifthState.value = null
                            scope.launch {
                                savePlace(
                                    placeId, latitude, longitude, fourthState, sixthState, targetState,
                                    firstState, callback, fifthState
                                )
                            }
                        } else {
                            fifthState.value = "Longitude must be a number between -180 and 180."
                        }
                    } else {
                        fifthState.value = "Latitude must be a number between -90 and 90."
                    }
                }
            }
        }
    }
}
