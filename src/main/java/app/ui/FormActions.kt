/*
 * Runs one callback whose behaviour is picked by caseId, which is fixed at construction. Each case
 * reads its argument as a different type and reads or writes the three shared states, which mean
 * something different in each case. A wrong argument type fails at the cast. Every call returns
 * Unit.
 */
package app.ui

import androidx.compose.runtime.MutableState
import geo.GeoPoint
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import app.dispatch2.AppHub
import push.app.core.PhoneCallerIdVerificationStart

private class FormActions(
    private val caseId: Int,
    val selectedHttpMethod: MutableState<Any?>,
    val formHeadersTabIndex: MutableState<Any?>,
    val formRequestBody: MutableState<Any?>,
    ) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when(caseId) {
            0 -> {
                val p1 = (p1 as JsonObjectBuilder?)
                p1!!.put("enabled", selectedHttpMethod.value as Boolean)
                p1.put("keepDeleted", formHeadersTabIndex.value as Boolean)
                // The trimmed text must parse as a positive Int: " 30 " gives days 30, while "0",
                // "-5" or "abc" give JSON null.
                val n = (formRequestBody.value as String).trim().toIntOrNull()
                if (n != null && n > 0) p1.put("days", n) else p1.put("days", JsonNull)
            }
            1 -> {
                val it = (p1 as GeoPoint?)!!
                selectedHttpMethod.value = it
                formHeadersTabIndex.value = null
                // Stores the picked point, clears the second state and passes false to setFlag for
                // the third.
                setFlag(formRequestBody as MutableState<Boolean>, false)
            }
            2 -> {
                val it = (p1 as String?)!!
                // The vector style is unavailable: switch to the street map and say so.
                selectedHttpMethod.value = true
                formHeadersTabIndex.value = false
                formRequestBody.value = "Vector map unavailable · showing street map"
            }
            3 -> {
                val it = (p1 as LabelProvider?)!!
                // Results whose label differs from the first state's value are ignored. Ready runs
                // the no-argument callback held in the second state, and FailedResult passes its
                // reason to the callback held in the third.
                if (it.label == selectedHttpMethod.value) {
                    when (it) {
                        is Ready -> (formHeadersTabIndex.value as () -> Any?).invoke()
                        is FailedResult -> (formRequestBody.value as (Any?) -> Any?).invoke(it.reason)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            4 -> {
                val message = (p1 as String?)
                selectedHttpMethod.value = null
                // A null message resets the second and third states. Any other message only goes
                // to AppHub.postStatus with 1800L, and both states stay as they are.
                if (message == null) {
                    formHeadersTabIndex.value = null
                    formRequestBody.value = ""
                } else AppHub.postStatus(1800L, message)
            }
            5 -> {
                val key = (p1 as String?)
                selectedHttpMethod.value = false
                // Cases 5 to 7 set the first state to false. A null result then updates the second
                // state, and non-null text goes to the third.
                if (key == null) formHeadersTabIndex.value = false else formRequestBody.value = key
            }
            6 -> {
                val t = (p1 as String?)
                selectedHttpMethod.value = false
                if (t == null) formHeadersTabIndex.value = true else formRequestBody.value = t
            }
            7 -> {
                val t = (p1 as String?)
                selectedHttpMethod.value = false
                if (t == null) {
                    AppHub.postStatus(1800L, "Quote sent")
                    formHeadersTabIndex.value = true
                } else formRequestBody.value = t
            }
            8 -> {
                val res = (p1 as PhoneCallerIdVerificationStart?)
                selectedHttpMethod.value = false
                formHeadersTabIndex.value = null
                formRequestBody.value = res
            }
            9 -> {
                val failure = (p1 as String?)
                selectedHttpMethod.value = false
                // With no failure, blank text in the second state gives "Number removed."; any
                // other text gives "Saved.".
                val err = if (failure != null) failure else {
                    if ((formHeadersTabIndex.value as String).isBlank()) "Number removed." else "Saved."
                }
                formRequestBody.value = err
            }
            else -> {
                val it = p1 as Boolean
                selectedHttpMethod.value = it
                // The Boolean always goes to the first state. It is copied to the third only while
                // the second holds MapLayer.RADAR.
                if (formHeadersTabIndex.value == MapLayer.RADAR) formRequestBody.value = it
            }
        }
        return Unit
    }
}
