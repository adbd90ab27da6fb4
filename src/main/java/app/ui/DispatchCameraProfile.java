/*
 * Holds a camera pitch as a value object. The two zoom levels are constants, reported by toString
 * as singleUnitZoom 15.5 and maximumFleetZoom 16.0.
 */
package app.ui;

public final class DispatchCameraProfile {
    public final double pitch;

    public DispatchCameraProfile(double pitch) {
        this.pitch = pitch;
    }

    // Zoom levels are fixed at 15.5 and 16.0, so only the pitch can differ.
    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DispatchCameraProfile)) return false;
        DispatchCameraProfile dispatchCameraProfile = (DispatchCameraProfile) other;
        // Double.compare is used rather than ==, so a NaN pitch equals another NaN and 0.0 differs
        // from -0.0. This matches how Double.hashCode treats them.
        return Double.compare(this.pitch, dispatchCameraProfile.pitch) == 0
                && Double.compare(15.5, 15.5) == 0
                && Double.compare(16.0, 16.0) == 0;
    }

    @Override
    public final int hashCode() {
        // Uses the usual multiply-by-31 chain over pitch and then the two constant zooms. Since
        // only pitch varies, equal profiles always produce equal hashes.
        int hash = Double.hashCode(this.pitch) * 31;
        return (hash + Double.hashCode(15.5)) * 31
                + Double.hashCode(16.0);
    }

    @Override
    public final String toString() {
        return "DispatchCameraProfile(pitch=" + this.pitch
                + ", singleUnitZoom=15.5, maximumFleetZoom=16.0)";
    }
}
