package app.sensors

import android.hardware.SensorEventListener

/**
 * The shake listener a screen registered with the sensor manager, kept so that SensorListenerRelease
 * (kind 0) can unregister it; null while no screen listens for shakes.
 */
object ShakeDetector {
    @JvmField
    @Volatile
    var listener: SensorEventListener? = null
}
