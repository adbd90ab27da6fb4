/*
 * Routes one input value into a shared state holder, with the mode given at construction deciding
 * how the value is cast, cleaned and written. Most modes store a String as is, or trimmed,
 * lowercased, digit-filtered or length-capped; a few store a Boolean or FormData, or copy the
 * stored Boolean into a JSON builder. Mode 14 reformats a text field and recomputes its cursor,
 * and mode 26 sorts a pasted contact code into a launched add-contact action or a status message.
 * Mode 23 is the only one that returns something other than Unit. Input of the wrong type for the
 * mode throws ClassCastException.
 */
package app.ui

import app.chat.actions.SuspendActions
import app.push.events.ContactEntry
import app.dispatch2.AppHub
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import push.app.core.AvailabilityException

/**
 * The state is read as well as written: modes 7 to 9 expect it to hold a Boolean, mode 23 a List,
 * and mode 27 a function taking a String.
 */
class FieldSetterLambda(val state: x1.t0_2<Any?>, val mode: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        val any = Unit
        val vState = state
        when (mode) {
            0 -> {
                vState.value = (obj as ContactEntry).displayName
                return any
            }
            1 -> {
                vState.value = obj as String
                return any
            }
            2 -> {
                vState.value = obj as String
                return any
            }
            3 -> {
                val s = obj as String
                x3.j.o(s, "it", s, 120, vState)
                return any
            }
            4 -> {
                // Lowercasing happens before the cut, so input longer than 30 characters keeps
                // only its first 30, lowercased.
                vState.value = (obj as String).lowercase(Locale.ROOT).take(30)
                return any
            }
            5 -> {
                val s = obj as String
                x3.j.o(s, "it", s, 60, vState)
                return any
            }
            6 -> {
                vState.value = obj as String
                return any
            }
            7 -> {
                val builder = obj as JsonObjectBuilder
                builder.put("enabled", vState.value as Boolean)
                return any
            }
            8 -> {
                val builder = obj as JsonObjectBuilder
                builder.put("enabled", vState.value as Boolean)
                return any
            }
            9 -> {
                val builder = obj as JsonObjectBuilder
                builder.put("enabled", vState.value as Boolean)
                return any
            }
            10 -> {
                vState.value = obj as String
                return any
            }
            11 -> {
                vState.value = obj as String
                return any
            }
            12 -> {
                vState.value = obj as String
                return any
            }
            13 -> {
                vState.value = (obj as String).trim()
                return any
            }
            14 -> {
                val field = obj as x3.z_2
                val s = field.a.A
                val b = field.b
                // Count the code characters before the cursor, then place the cursor after as many in the formatted text
                val length = CodeFormatting.normalize(s.take((b and 0xffffffffL).toInt().coerceIn(0, s.length))).length
                val s1 = CodeFormatting.format(s)
                var i1 = 0
                var i2 = 0
                // Example: if format yields "AB-CD" and two code characters came before the
                // cursor, this loop stops at index 2 after counting 'A' and 'B'. The next loop
                // then steps over the dash, so the cursor lands at 3, after the separator rather
                // than before it.
                while (i1 < s1.length && i2 < length) {
                    if (s1[i1] != '-') {
                        i2++
                    }
                    i1++
                }
                while (i1 < s1.length && s1[i1] == '-') {
                    i1++
                }
                vState.value = x3.z_2(4, d0.g_2.g(i1, i1), s1)
                return any
            }
            15 -> {
                // Example: "12a3-4567" becomes "123456", since non-digits are dropped before the
                // six-character cap.
                vState.value = (obj as String).filter { Character.isDigit(it) }.take(6)
                return any
            }
            16 -> {
                vState.value = obj as Boolean
                return any
            }
            17 -> {
                vState.value = (obj as String).lowercase(Locale.ROOT).trim()
                return any
            }
            18 -> {
                vState.value = obj as String
                return any
            }
            19 -> {
                vState.value = (obj as String).trim()
                return any
            }
            20 -> {
                vState.value = obj as String
                return any
            }
            21 -> {
                vState.value = obj as String
                return any
            }
            22 -> {
                vState.value = obj as String
                return any
            }
            23 -> {
                // obj is an index into the stored list. An out-of-range index throws, and an
                // element that is not an AvailabilityException fails the cast.
                return ((vState.value as List<*>)[obj as Int] as AvailabilityException).itemKey()
            }
            24 -> {
                val s = obj as String
                x3.j.o(s, "it", s, 60, vState)
                return any
            }
            25 -> {
                vState.value = obj as Boolean
                return any
            }
            26 -> {
                // The Boolean state is cleared before classification, so it reads false whatever
                // the result is.
                vState.value = false
                val trimmed = (obj as String).trim()
                val result: Any = if (trimmed.length != 0) {
                    val withoutDashes = trimmed.replace("-", "")
                    // The activation check runs on both the trimmed text and its dash-free form,
                    // so "ABCD-EFGH" and "ABCDEFGH" are treated alike. A match here takes priority
                    // over the username route.
                    if (!ContactScreens.activationCodeRegex.matches(trimmed) && !ContactScreens.activationCodeRegex.matches(withoutDashes)) {
                        val lowered = trimmed.removePrefix("pushtt://u/").removePrefix("pushtt://user/").removePrefix("@").lowercase(Locale.ROOT)
                        val username = lowered.trim()
                        if (!username.contains("://", false) && !username.contains('/') && ContactScreens.usernameRegex.matches(username)) Contact2(username) else InvalidContactCode
                    } else ActivationCodeInput
                } else InvalidContactCode
                if (result is Contact2) {
                    val username = result.username
                    // Only a valid username reaches this launch on AppHub's scope; the other two
                    // outcomes just post a status through AppHub.postStatus with 1800L.
                    AppHub.getScope().launch(block = SuspendActions(username, AddContactScreenV2(14), null, 10))
                } else if (result == ActivationCodeInput) {
                    AppHub.postStatus(1800L, "That is an activation code \u2014 use it on the sign-in screen")
                } else if (result == InvalidContactCode) {
                    AppHub.postStatus(1800L, "That code is not a relay.example contact")
                } else {
                    throw NoWhenBranchMatchedException()
                }
                return any
            }
            27 -> {
                (vState.value as (String) -> Any?).invoke(obj as String)
                return any
            }
            28 -> {
                vState.value = obj as FormData
                return any
            }
            else -> {
                vState.value = obj as String
                return any
            }
        }
    }
}
