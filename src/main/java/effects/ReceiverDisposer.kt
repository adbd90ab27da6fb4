package effects

import android.content.BroadcastReceiver
import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Unregisters [receiver] from [context] when its effect (NetworkWatchEffect's kind 2) leaves the composition. */
class ReceiverDisposer(scope: DisposableEffectScope, val context: Context, val receiver: BroadcastReceiver) : DisposableEffectResult {
    override fun dispose() {
        context.unregisterReceiver(receiver)
    }
}
