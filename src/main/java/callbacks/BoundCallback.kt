package callbacks

import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/**
 * A marker tap bound to one value: hands [value] to [action] and consumes the tap. [kind] tells
 * the binding sites apart.
 */
class BoundCallback<T>(val kind: Int, val action: (T) -> Unit, val value: T) : Marker.OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker, mapView: MapView): Boolean {
        action(value)
        return true
    }
}
