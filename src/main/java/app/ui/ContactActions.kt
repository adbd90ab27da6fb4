/*
 * Handles a tap on a contact, picked by caseIndex: 0 sends a "Call dispatch" alert to the
 * contact's direct-message target, and any other value starts apiActionCoroutine with 0 and the
 * contact's id on AppHub's scope.
 */
package app.ui

import kotlinx.coroutines.launch
import app.dispatch2.apiActionCoroutine
import app.dispatch2.AppHub
import app.push.events.DmTarget
import push.app.core.Contact

class ContactActions(
    @JvmField val text: Contact,
    @JvmField val caseIndex: Int,
) : () -> kotlin.Unit {

    override fun invoke(): kotlin.Unit {
        when (caseIndex) {
            0 -> {
                AppHub.sendAlert(DmTarget(text.toPublicUser()), "Call dispatch")
                return kotlin.Unit
            }
            else -> {
                val userId = text.id
                // Returns right after launching and does not wait for the coroutine to finish.
                AppHub.scope.launch(
                    block = { apiActionCoroutine(0, userId) })
                return kotlin.Unit
            }
        }
    }
}
