/*
 * Cleanup returned from a Compose DisposableEffect. Kind 0 detaches the shared ShakeDetector
 * listener and unregisters it from the SensorManager. Any other kind clears both SafetyMonitor
 * callbacks and stops monitoring.
 */
package app.ui

import android.content.Context
import android.hardware.SensorManager
import androidx.compose.runtime.DisposableEffectResult
import syveria.SafetyMonitor
import app.sensors.ShakeDetector

class SensorListenerRelease(
    private val context: Context,
    private val kind: Int
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            0 -> {
                val listener = ShakeDetector.listener
                if (listener != null) {
                    // The static listener is cleared before unregistering, and errors from
                    // unregister are swallowed. A second dispose therefore finds a null listener
                    // and does nothing.
                    ShakeDetector.listener = null
                    val manager = context.getSystemService("sensor") as? SensorManager
                    if (manager != null) {
                        runCatching { manager.unregisterListener(listener) }
                    }
                }
            }
            else -> {
                SafetyMonitor.onTrigger = null
                SafetyMonitor.onEscalate = null
                SafetyMonitor.stopMonitoring(context)
            }
        }
    }
}
