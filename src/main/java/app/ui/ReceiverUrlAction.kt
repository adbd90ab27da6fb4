/*
 * Handles three receiver-URL actions, selected by mode, that write into three shared mutable
 * states. Mode 0 clears or fills those states. Mode 1 checks the URL against the current receiver
 * kind; when it resolves, it stores the URL, enables the bridge and starts the launcher. Any other
 * mode resets the states around a new source value.
 */
package app.ui

import app.dispatch2.AppHub
import launcher.BridgeLauncher
import input.BridgeReceiverInput as ReceiverSources

/**
 * sourceState holds a Pair in mode 0, a DataLink value in mode 1, and url itself after the last
 * mode.
 */
class ReceiverUrlAction(val url: String?, val sourceState: androidx.compose.runtime.MutableState<Any?>, val typeState: androidx.compose.runtime.MutableState<Any?>, val urlState: androidx.compose.runtime.MutableState<Any?>, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // An existing selection is cleared first. Only when none is set does url go to
                // typeState, or urlState is cleared if url is null.
                if (sourceState.value as Pair<*, *>? != null) {
                    sourceState.value = null
                } else {
                    val str = url
                    if (str != null) {
                        typeState.value = str
                    } else {
                        urlState.value = null
                    }
                }
                return Unit
            }
            1 -> {
                val kind = AppHub.statusMessage.orEmpty()
                // url must be non-null here or the !! throws, and a null statusMessage is passed
                // as "".
                val parsed = ReceiverSources.resolveSource(url!!, kind)
                val normalized = parsed?.canonical()
                if (normalized == null) {
                    // The hint depends only on whether statusMessage is "adsb"; nothing is stored
                    // or started on this path.
                    AppHub.setActiveChannel(if (AppHub.statusMessage == "adsb") "Use a private/local HTTP(S) JSON URL or an sbs:// BaseStation address." else "Use HTTPS or a private/local HTTP receiver address.")
                } else {
                    AppHub.setActiveChannel(null)
                    AppHub.vault.store.putString("bridge_receiver_url", normalized)
                    AppHub.vault.setBridgeReceiverEnabled(true)
                    AppHub.receiverUrlState.value = normalized
                    AppHub.setVoiceMuted(true)
                    BridgeLauncher.start(AppHub.appContext())
                }
                // The copy into typeState or urlState happens only after a successful save, and
                // which state gets it depends on the DataLink kind in sourceState.
                if (normalized != null) {
                    if (sourceState.value == DataLink.JSON) {
                        typeState.value = normalized
                    }
                    if (sourceState.value == DataLink.BASESTATION) {
                        urlState.value = normalized
                    }
                }
                return Unit
            }
            else -> {
                sourceState.value = url
                typeState.value = ""
                // urlState gets an empty list here, but a String in mode 1.
                urlState.value = emptyList<Any?>()
                return Unit
            }
        }
    }
}
