package app.ui

import androidx.compose.runtime.MutableState
import app.dispatch2.AppHub
import app.push.events.ContactEntry
import push.app.core.MailConversation
import push.app.core.SmsThread

/**
 * One setter shared by many fields; kind fixes both the expected input type and how it is stored.
 * A wrong input type throws at the cast.
 */
internal class StateSetterCallback(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Any {
    override fun invoke(o: Any?): Any {
        when (kind) {
            0 -> {
                val b = o as Boolean
                state.value = b
            }

            1 -> {
                val s = o as String
                state.value = s
            }

            2 -> {
                val s = o as String
                state.value = s
            }

            3 -> {
                val integer = o as Int
                state.value = integer
            }

            4 -> {
                val s = o as String
                // Input is cut to 60 characters, e.g. a 75-character name keeps its first 60.
                state.value = s.take(60)
            }

            5 -> {
                // A null result is replaced by the default confirmation text.
                val s = o as String?
                state.value = s ?: "Reported — service.example staff will review it"
            }

            6 -> {
                val list = o as List<*>
                state.value = list
            }

            7 -> {
                val list = o as List<*>
                state.value = list
            }

            8 -> {
                val conversation = o as MailConversation
                state.value = conversation.unread
            }

            9 -> {
                val s = o as String
                // Only "conversations" reconnects and sets true; every other value opens that
                // screen and sets false.
                if (s == "conversations") {
                    state.value = true
                    AppHub.reconnectAll()
                } else {
                    state.value = false
                    AppHub.openScreen(s)
                }
            }

            10 -> {
                val s = o as String
                if (s == "conversations") {
                    state.value = true
                    AppHub.reconnectAll()
                } else {
                    state.value = false
                    AppHub.openScreen(s)
                }
            }

            11 -> {
                val s = o as String
                AppHub.submit(2, s, null)
                state.value = false
            }

            12 -> {
                val s = o as String
                AppHub.submit(1, null, s)
                state.value = false
            }

            13 -> {
                val s = o as String
                state.value = PlanScreens.toSlug(s)
            }

            14 -> {
                val b = o as Boolean
                // The incoming value is ignored; the flag is always cleared.
                Components.setFlag(state, false)
            }

            15 -> {
                val map = o as Map<*, *>
                // True if any entry is true; a non-Boolean value throws, an empty map gives false.
                state.value = map.values.any { it as Boolean }
            }

            16 -> {
                val s = o as String
                state.value = true
            }

            17 -> {
                val b = o as Boolean
                Components.setFlag(state, false)
            }

            18 -> {
                val s = o as String
                state.value = s
            }

            19 -> {
                val s = o as String
                state.value = s
            }

            20 -> {
                // Stores the inverse of the given flag.
                state.value = !(o as Boolean)
            }

            21 -> {
                val s = o as String
                state.value = s.take(12)
            }

            22 -> {
                val picked = o as ContactEntry
                val phone = picked.phone
                val builder = StringBuilder()
                for (ch in phone) {
                    // Keeps only digits and '+', so "+1 (555) 010-0000" becomes "+15550100000".
                    if (Character.isDigit(ch) || ch == '+') builder.append(ch)
                }
                state.value = builder.toString()
            }

            23 -> {
                val s = o as String
                // Longer input is dropped, leaving the previous value unchanged.
                if (s.length <= 40) state.value = s
            }

            24 -> {
                val s = o as String
                // The string is ignored; the target is always Dialer.
                state.value = MessageRef.Dialer
            }

            25 -> {
                val thread = o as SmsThread
                state.value = thread
            }

            26 -> {
                val ref = o as MessageRef
                state.value = ref
            }

            else -> {
                val s = o as String
                state.value = s
            }
        }
        // Return type is Any, so Unit is returned explicitly.
        return Unit
    }
}
