package app.ui

import androidx.compose.runtime.MutableState
import push.app.core.AircraftContact

/**
 * Paired-state updater; most kinds store the input and clear the paired flag or error.
 */
internal class ValueUpdateCallback(
    private val kind: Int,
    private val valueState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(o: Any?) {
        when (kind) {
            0 -> {
                val s = o as String
                // Caps stored text at 4000 characters.
                valueState.value = s.take(4000)
                flagState.value = null
            }

            1 -> {
                val s = o as String
                // Trimming happens before the 160-character cap, so outer spaces don't use the
                // limit.
                valueState.value = s.trim().take(160)
                flagState.value = null
            }

            2 -> {
                val s = o as String
                valueState.value = s
                flagState.value = null
            }

            3 -> {
                val s = o as String
                valueState.value = s
                flagState.value = null
            }

            4 -> {
                val s = o as String
                // Stores the string as the flag with the value cleared, the reverse of the other
                // kinds.
                valueState.value = null
                flagState.value = s
            }

            5 -> {
                val list = o as List<*>
                valueState.value = list
                flagState.value = false
            }

            6 -> {
                val s = o as String
                val contact =
                    valueState.value.let { it as Iterable<AircraftContact> }
                        .firstOrNull { it.icao24 == s }
                if (contact != null) (flagState.value as ((AircraftContact) -> Unit)).invoke(
                    contact
                )
            }

            7 -> {
                val contact = o as AircraftContact
                // Selecting the contact already chosen clears the selection, so taps toggle.
                valueState.value = if (valueState.value.let { it as AircraftContact? }?.icao24 == contact.icao24) null else contact
                flagState.value = false
            }

            8 -> {
                val s = o as String
                valueState.value = s
                flagState.value = null
            }

            9 -> {
                val layer = o as MapLayer
                valueState.value = layer
                // Flag is false only for the satellite layer.
                flagState.value = layer != MapLayer.SATELLITE
            }

            10 -> {
                val s = o as String
                valueState.value = s
                flagState.value = null
            }

            11 -> {
                val s = o as String
                valueState.value = s
                flagState.value = false
            }

            12 -> {
                val s = o as String
                valueState.value = s
                flagState.value = null
            }

            13 -> {
                val s = o as String
                valueState.value = s
                flagState.value = null
            }

            else -> {
                val f = o as Float
                // Value becomes true and the float goes to flagState.
                valueState.value = true
                flagState.value = f
            }
        }
    }
}
