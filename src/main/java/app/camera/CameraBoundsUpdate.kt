package app.camera

import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap

/**
 * Padding is stored in left, top, right, bottom order, the layout getCameraForLatLngBounds
 * expects.
 */
class CameraBoundsUpdate(private val bounds: LatLngBounds, left: Int, top: Int, right: Int, bottom: Int) : CameraPositionProvider {
    private val padding: IntArray

    override fun toCameraPosition(maplibre: MapLibreMap): CameraPosition? {
        return maplibre.getCameraForLatLngBounds(this.bounds, this.padding)
    }

    /**
     * Uses the array's contents, not its identity, so equal bounds and padding hash alike,
     * matching equals.
     */
    override fun hashCode(): Int {
        return bounds.hashCode() * 31 + padding.contentHashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact class, so a subclass instance never equals a plain
        // CameraBoundsUpdate.
        if (other == null || other::class != CameraBoundsUpdate::class) {
            return false
        }
        val update = other as CameraBoundsUpdate?
        if (bounds != update!!.bounds) {
            return false
        }
        return padding.contentEquals(update.padding)
    }

    override fun toString(): String {
        return "CameraBoundsUpdate{bounds=" + bounds + ", padding=" + padding.contentToString() + "}"
    }

    /**
     * Sets the update bounds and padding
     *
     * @param bounds bounds to fit
     * @param left   left padding of the bounds
     * @param top    top padding of the bounds
     * @param right  right padding of the bounds
     * @param bottom bottom padding of the bounds
     */
    init {
        padding = intArrayOf(left, top, right, bottom)
    }
}
