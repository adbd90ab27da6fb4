/*
 * Adapts one shared MutableState to many single-argument callbacks. The kind chosen at
 * construction picks the handler that invoke runs, and each handler casts the input to the type it
 * expects. Most handlers write the input into the state, some through CallbackRunner.setLimited.
 * Three handlers pass the input to a callback held in the state, and one reads a list from the
 * state and returns an element's id. Every handler except that reader returns Unit.
 */
package app.ui

import functions.ValueCallback
import support.CallbackRunner
import java.util.Locale
import java.util.regex.Pattern
import push.app.core.AircraftContact
import push.app.core.TimeOffRecord
import androidx.compose.runtime.MutableState

class StateUpdater2(private val target: MutableState<Any?>, private val kind: Int) : ValueCallback {

    override fun invoke(input: Any?): Any {
        // Kinds 0 to 28 are matched explicitly. Any other value, including a negative one, falls
        // through to setPayerType. An input of the wrong type throws ClassCastException at the
        // cast.
        return when (kind) {
            0 -> setDashedSuffix(input as String)
            1 -> setAuthError(input as String)
            2 -> setRateLimit(input as String)
            3 -> setLocalIp(input as String)
            4 -> setAreaI(input as String)
            5 -> setLocalPort(input as String)
            6 -> setEmergencyContact2(input as String)
            7 -> setNumber(input as String)
            8 -> setAvailable(input as String)
            9 -> setExplicitFlights(input as String)
            10 -> setInvoiceType(input as Boolean)
            11 -> setKg(input as Boolean)
            12 -> timeOffIdAt(input as Int)
            13 -> setLegType(input as String)
            14 -> setAltitude(input as String)
            15 -> setGate(input as String)
            16 -> dispatchViewport(input as TrafficViewport)
            17 -> setPdfUri(input as String)
            18 -> dispatchContact(input as AircraftContact)
            19 -> dispatchViewportUpdate(input as TrafficViewport)
            20 -> setGsStartNm(input as String)
            21 -> setLatFixed(input as String)
            22 -> setMobile(input as String)
            23 -> setCallsign(input as String)
            24 -> setCountryCode(input as String)
            25 -> setStation(input as String)
            26 -> setAreaM(input as String)
            27 -> setSelection(input as Pair<*, *>)
            28 -> setPayMode(input as Pair<*, *>)
            else -> setPayerType(input as Pair<*, *>)
        }
    }

    private fun dispatchContact(p: AircraftContact): Any {
        // For kinds 16, 18 and 19 the state must already hold a ValueCallback. The handler only
        // passes the argument on to it.
        val cb = target.value as ValueCallback
        cb.invoke(p)
        return Unit
    }

    private fun setSelection(pair: Pair<*, *>): Any {
        // The cast is unchecked: the pair's elements are not verified as Strings, so a mismatch
        // shows up only where they are read.
        @Suppress("UNCHECKED_CAST")
        target.value = pair as Pair<String, String>
        return Unit
    }

    private fun timeOffIdAt(index: Int): Any {
        // Kind 12 expects the state to hold a List of TimeOffRecord. An index outside that list
        // throws IndexOutOfBoundsException, and this handler returns the record's id instead of
        // Unit.
        val list = target.value as List<TimeOffRecord>
        val record = list[index]
        return record.id
    }

    private fun dispatchViewportUpdate(p: TrafficViewport): Any {
        val cb = target.value as ValueCallback
        cb.invoke(p)
        return Unit
    }

    private fun dispatchViewport(p: TrafficViewport): Any {
        val cb = target.value as ValueCallback
        cb.invoke(p)
        return Unit
    }

    private fun setAreaM(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setAreaI(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setAltitude(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setAvailable(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setCountryCode(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setCallsign(s: String): Any {
        // Kotlin's uppercase() does not depend on the device locale, so "n12ab" becomes "N12AB" on
        // every device.
        target.value = s.uppercase()
        return Unit
    }

    private fun setDashedSuffix(s: String): Any {
        // Input longer than 80 characters is dropped and the state keeps its old value. A string
        // of 80 characters is stored; one of 81 is not.
        val limited = if (s.length > 80) return Unit else s
        target.value = limited
        return Unit
    }

    private fun setEmergencyContact2(s: String): Any {
        // No write happens in this method. The text, the bound 80 and the state are passed to
        // CallbackRunner.setLimited; kinds 3 and 5 pass 160 instead.
        CallbackRunner.setLimited(s, "it", s, 80, target)
        return Unit
    }

    private fun setExplicitFlights(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setGate(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setGsStartNm(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setInvoiceType(b: Boolean): Any {
        // Kinds 10 and 11 store a Boolean rather than a String, so whatever reads this state must
        // expect a Boolean.
        target.value = b
        return Unit
    }

    private fun setKg(b: Boolean): Any {
        target.value = b
        return Unit
    }

    private fun setLatFixed(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setLegType(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setLocalIp(s: String): Any {
        CallbackRunner.setLimited(s, "it", s, 160, target)
        return Unit
    }

    private fun setLocalPort(s: String): Any {
        CallbackRunner.setLimited(s, "it", s, 160, target)
        return Unit
    }

    private fun setMobile(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setNumber(s: String): Any {
        // Locale.ROOT keeps the result independent of the device language. For example, "AB 12_c"
        // lowercases to "ab 12_c", and the filter then leaves "ab12c".
        val lower = s.lowercase(Locale.ROOT)
        // Keep only lowercase letters, digits and dashes.
        target.value = Pattern.compile("[^a-z0-9-]").matcher(lower).replaceAll("")
        return Unit
    }

    private fun setPayMode(p: Pair<*, *>): Any {
        target.value = p
        return Unit
    }

    private fun setPayerType(p: Pair<*, *>): Any {
        target.value = p
        return Unit
    }

    private fun setPdfUri(uri: String): Any {
        // The uri argument is not stored; every call sets the state to true.
        target.value = true
        return Unit
    }

    private fun setRateLimit(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setAuthError(s: String): Any {
        target.value = s
        return Unit
    }

    private fun setStation(s: String): Any {
        target.value = s
        return Unit
    }
}
