/*
 * A callable action that passes an emergency's id to AppHub: variant 0 accepts it, and every other
 * variant resolves it.
 */
package app.ui

import app.dispatch2.AppHub
import push.app.core.Emergency

class EmergencyStatusAction(
    val emergency: Emergency,
    val variant: Int
) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> AppHub.acceptEmergency(emergency.id)
            else -> AppHub.resolveEmergency(emergency.id)
        }
    }
}
