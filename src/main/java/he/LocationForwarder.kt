/*
 * Converts every location update with Callback.fromLocation and sends it through the callback as a
 * DelayedIdleTask.
 */
package he

import android.location.Location
import android.location.LocationListener
import sc.Callback
import tb.DelayedIdleTask
import tb.ReplayPumpTask

class LocationForwarder(val callback: ReplayPumpTask) : LocationListener {
    override fun onLocationChanged(location: Location) {
        (callback as DelayedIdleTask).send(Callback.fromLocation(location))
    }
}
