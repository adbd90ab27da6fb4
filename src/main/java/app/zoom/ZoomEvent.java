/*
 * Immutable pairing of an osmdroid MapView with a zoom level.
 */
package app.zoom;

import org.osmdroid.views.MapView;

public final class ZoomEvent {
    public final MapView source;
    public final double zoomLevel;

    public ZoomEvent(MapView source, double zoomLevel) {
        this.source = source;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public final String toString() {
        // A zoom of 3 prints as zoomLevel=3.0, since it is a double.
        return "ZoomEvent [source=" + source + ", zoomLevel=" + zoomLevel + "]";
    }
}
