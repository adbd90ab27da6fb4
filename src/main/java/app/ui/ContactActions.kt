package app.ui

import coroutines.CoroutineBuilders
import app.dispatch2.ApiActionCoroutine
import app.dispatch2.AppHub
import app.push.events.DmTarget
import push.app.core.Contact

/**
 * Click actions for a contact. Case 0 sends an alert to the contact, and any other caseIndex
 * starts an API action with the contact id.
 */
class ContactActions(
    @JvmField val text: Contact,
    @JvmField val caseIndex: Int,
) : kotlin.jvm.functions.Function0<kotlin.Unit> {

    override fun invoke(): kotlin.Unit {
        when (caseIndex) {
            0 -> {
                AppHub.sendAlert(DmTarget(text.toPublicUser()), "Call dispatch")
                return kotlin.Unit
            }
            else -> {
                val userId = text.id()
                // The action runs on the AppHub scope, so it is not tied to the composition that
                // triggered it.
                CoroutineBuilders.launch(
                    AppHub.scope, null, null, ApiActionCoroutine(0, userId, null), 3)
                return kotlin.Unit
            }
        }
    }
}
