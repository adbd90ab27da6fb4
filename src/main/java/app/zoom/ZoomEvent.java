package app.zoom;

import ef.r_2;

public final class ZoomEvent {
    public final r_2 source;
    public final double zoomLevel;

    public ZoomEvent(r_2 source, double zoomLevel) {
        this.source = source;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public final String toString() {
        // Used for logging only; both fields are printed as they stand, with no rounding.
        return "ZoomEvent [source=" + source + ", zoomLevel=" + zoomLevel + "]";
    }
}
