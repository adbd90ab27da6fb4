/*
 * Serves location requests from the LocationManager's GPS provider. Each callback request is
 * wrapped in a LocationListener and kept in a map keyed by that callback, so that
 * removeLocationUpdates can find the listener to unregister. Pending-intent requests go straight
 * to the manager and are not tracked here. The last location is the last known GPS fix.
 */
package location

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import org.maplibre.android.location.engine.LocationEngine
import org.maplibre.android.location.engine.LocationEngineCallback
import org.maplibre.android.location.engine.LocationEngineRequest
import org.maplibre.android.location.engine.LocationEngineResult

/**
 * The device's own location engine for navigation: GPS fixes from the LocationManager, handed to
 * each callback on its looper (the given one when a request names none).
 */
@SuppressLint("MissingPermission")
class DeviceLocationEngine(private val context: Context, private val looper: Looper) : LocationEngine {
    /**
     * Looked up on every access; the non-null assertion throws if the system returns no location
     * service.
     */
    private val manager: LocationManager get() = context.getSystemService(LocationManager::class.java)!!
    private val listeners = HashMap<LocationEngineCallback<LocationEngineResult>, LocationListener>()

    override fun getLastLocation(callback: LocationEngineCallback<LocationEngineResult>) {
        val last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
        // With no cached GPS fix, the callback fails at once rather than waiting for a first fix.
        if (last != null) callback.onSuccess(LocationEngineResult.create(last)) else callback.onFailure(Exception("No location fix yet"))
    }

    override fun requestLocationUpdates(request: LocationEngineRequest, callback: LocationEngineCallback<LocationEngineResult>, looper: Looper?) {
        val listener = LocationListener { callback.onSuccess(LocationEngineResult.create(it)) }
        // A second request with the same callback replaces its listener: put returns the old one,
        // which is unregistered so the callback is not fed by both.
        listeners.put(callback, listener)?.let(manager::removeUpdates)
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.displacement, listener, looper ?: this.looper)
    }

    override fun requestLocationUpdates(request: LocationEngineRequest, pendingIntent: PendingIntent) {
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, request.displacement, pendingIntent)
    }

    override fun removeLocationUpdates(callback: LocationEngineCallback<LocationEngineResult>) {
        listeners.remove(callback)?.let(manager::removeUpdates)
    }

    override fun removeLocationUpdates(pendingIntent: PendingIntent) {
        manager.removeUpdates(pendingIntent)
    }
}
