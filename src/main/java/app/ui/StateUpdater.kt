/*
 * Gives many UI events one callback type. The constructor fixes a case through caseIndex and binds
 * two Compose states; invoke casts its single argument to what that case expects and writes the
 * states. Usually one state takes the incoming value and the other is reset to a constant. Several
 * cases treat a null string as success and post a status message through AppHub. No argument type
 * is checked in advance, so a mismatched value throws a ClassCastException.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import push.app.core.SmsThread

internal class StateUpdater(
    private val caseIndex: Int,
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
) : (Any?) -> Unit {

    operator override fun invoke(value: Any?) {
        val s1 = primaryState
        val s2 = secondaryState

        when (caseIndex) {
            0 -> {
                val scope = value as LazyListScope
                @Suppress("UNCHECKED_CAST")
                val entries = s1.value as List<Any?>
                // Each entry of the list held in primaryState becomes a lazy item keyed through
                // ItemKeySelector(27), and every item receives secondaryState.
                scope.items(
                    items = entries,
                    key = ItemKeySelector(27),
                    itemContent = { entry -> ContactItemContent(entry, s2) }
                )
            }

            1, 2, 3, 4, 6, 8, 9 -> {
                s1.value = value as Boolean
                s2.value = false
            }

            5 -> {
                val builder = value as JsonObjectBuilder
                // This case only reads: the two Boolean states are copied into the JSON being
                // built under the keys enabled and video.
                builder.put("enabled", s1.value as Boolean)
                builder.put("video", s2.value as Boolean)
            }

            7 -> {
                val input = value as String
                // Drops every non-digit and keeps at most four digits, so "12-a345" becomes
                // "1234".
                val digitsOnly = input.filter { it.isDigit() }.take(4)
                s1.value = digitsOnly
                s2.value = false
            }

            10 -> {
                s1.value = value as Boolean
                s2.value = true
            }

            11 -> {
                s1.value = value as String
                s2.value = StepAction.Fleet
            }

            // A null result means success: the null is stored, clearing the error, and a status
            // message is posted. A non-null string is kept as the error.
            12 -> {
                s1.value = false
                s2.value = value as String?
                if (s2.value == null) {
                    AppHub.postStatus(1_800L, "The job is yours — it's in your queue")
                }
            }

            13 -> {
                s1.value = false
                s2.value = value as String?
                if (s2.value == null) {
                    AppHub.postStatus(1_800L, "Ride agreed — it's in your queue")
                }
            }

            14 -> {
                s1.value = false
                // A null result becomes "Quote sent", so secondaryState is never null after this
                // case.
                s2.value = value as String? ?: "Quote sent"
            }

            15 -> {
                s1.value = false
                s2.value = value as String?
            }

            16 -> {
                s1.value = false
                s2.value = value as String?
            }

            17 -> {
                s1.value = value as String
                s2.value = null
            }

            18 -> {
                s1.value = value as String
                s2.value = false
            }

            19 -> {
                val name = value as String
                s1.value = name
                // The slug follows the name only while it is empty or still matches the previous name.
                if ((s2.value as String).isEmpty() ||
                    (s2.value as String) == HelpersToSlug(name.dropLast(1))
                ) {
                    // Example: when the name goes from "Ab" to "Abc", the slug is replaced only if
                    // it is empty or equals the slug made from "Ab". A slug edited by hand no
                    // longer matches and stays as it is.
                    s2.value = HelpersToSlug(name)
                }
            }

            // Unlike cases 12 and 13, cases 20, 24 and 25 leave secondaryState alone on success,
            // so it keeps whatever it held before.
            20 -> {
                s1.value = false
                if (value as String? != null) {
                    s2.value = value
                } else {
                    AppHub.postStatus(1_800L, "Organisation created — your 30-day trial is live")
                }
            }

            21 -> {
                s1.value = false
                s2.value = value as String?
            }

            22 -> {
                s1.value = (value as ConnectionTarget).isAvailable()
                s2.value = false
            }

            23, 26, 27 -> {
                s1.value = value as String
                s2.value = null
            }

            24 -> {
                s1.value = false
                if (value as String? == null) {
                    AppHub.postStatus(1_800L, "Ride agreed — it's in your queue")
                } else {
                    s2.value = value
                }
            }

            25 -> {
                s1.value = false
                if (value as String? == null) {
                    AppHub.postStatus(1_800L, "The job is yours — it's in your queue")
                } else {
                    s2.value = value
                }
            }

            28 -> {
                s1.value = false
                s2.value = value as SmsThread
            }

            else -> {
                val input = value as String
                // Any unmatched index, including a negative one, cuts the text to 160 characters
                // and empties the list in secondaryState.
                s1.value = input.take(160)
                s2.value = emptyList<Any?>()
            }
        }
    }
}
