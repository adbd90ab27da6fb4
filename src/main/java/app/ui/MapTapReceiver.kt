package app.ui

import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.util.GeoPoint

/** Hands the point of a tap on the offline map to [onTap]; long presses are left to the map. */
class MapTapReceiver(val onTap: (GeoPoint) -> Unit) : MapEventsReceiver {
    override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
        onTap(p)
        return true
    }

    override fun longPressHelper(p: GeoPoint): Boolean = false
}
