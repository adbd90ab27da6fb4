package app.ui

import app.dispatch2.AppHub
import launcher.BridgeLauncher
import sources.ReceiverSources

/**
 * The mode picks one of three actions, and the three states are read with a different meaning in
 * each.
 */
class ReceiverUrlAction(val url: String?, val sourceState: x1.t0_2<Any?>, val typeState: x1.t0_2<Any?>, val urlState: x1.t0_2<Any?>, val mode: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                // A pending source selection is cleared first; the url only takes effect on a
                // later call once nothing is selected.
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
                val kind = AppHub.getStatusMessage()
                // url must be non-null in mode 1; a null url throws here.
                val parsed = ReceiverSources.parse(url!!, kind)
                val normalized = parsed?.toUrl()
                // A url that fails to parse or normalize only sets a hint message, picked by the
                // current status kind; nothing is stored and the bridge is not started.
                if (normalized == null) {
                    AppHub.setActiveChannel(if (AppHub.getStatusMessage() == "adsb") "Use a private/local HTTP(S) JSON URL or an sbs:// BaseStation address." else "Use HTTPS or a private/local HTTP receiver address.")
                } else {
                    AppHub.setActiveChannel(null)
                    // Save the url, enable the bridge and set the active call before starting the
                    // launcher, so the bridge reads the new settings.
                    AppHub.getVault().store.putString("bridge_receiver_url", normalized)
                    AppHub.getVault().setBridgeEnabled(true)
                    AppHub.activeCall.value = normalized
                    AppHub.setVoiceMuted(true)
                    BridgeLauncher.start(AppHub.getAppContext())
                }
                if (normalized != null) {
                    // Only the field that matches the chosen source type is updated, with the
                    // normalized form.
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
                // Choosing a source resets the text field to empty and the second state to an
                // empty list.
                sourceState.value = url
                typeState.value = ""
                urlState.value = emptyList<Any?>()
                return Unit
            }
        }
    }
}
