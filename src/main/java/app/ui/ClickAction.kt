package app.ui

import androidx.compose.runtime.MutableState
import push.app.core.DeviceKey

/**
 * A click lambda of the lowered screens; [kind] picks its effect. Kind 13 (VerificationScreen's
 * per-device buttons): [first], one of the peer's device keys, becomes the one compared, in [second].
 */
class ClickAction(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            13 -> (second as MutableState<DeviceKey?>).value = first as DeviceKey
        }
    }
}
