package app.chat.actions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.dispatch2.remoteCreateJob
import app.ui.phoneError
import java.util.UUID
import push.app.core.PhoneNumberOffer

/** The phone's suspend actions, as its handlers launch them. */
class SuspendActions {
    companion object {
        /**
         * Rents [offer] (`POST /phone/numbers`, its first month charged to the org's wallet): [busy] marks the
         * number while the request runs, [chosen] holds it until it is bought, [status] tells the outcome, and
         * [reload] lists my numbers again after a purchase.
         */
        suspend fun run(
            busy: SnapshotStateMap<String, Boolean>,
            offer: PhoneNumberOffer,
            reload: () -> Unit,
            chosen: MutableState<String?>,
            status: MutableState<String?>
        ) {
            busy[offer.e164] = true
            val error = try {
                remoteCreateJob(0, UUID.randomUUID().toString(), offer.numberType, offer.country, offer.e164)
            } finally {
                busy.remove(offer.e164)
            }
            chosen.value = null
            status.value = if (error == null) "Bought ${offer.e164}" else "Could not buy ${offer.e164}: " + phoneError(error)
            if (error == null) reload()
        }
    }
}
