/*
 * An immutable value that pairs a substep count with a delay in milliseconds; equality and hashing
 * use both fields.
 */
package app.ui;

public final class PlaybackCadence {
    public final int substeps;
    public final long delayMs;

    public PlaybackCadence(int substeps, long delayMs) {
        this.substeps = substeps;
        this.delayMs = delayMs;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackCadence)) return false;
        PlaybackCadence that = (PlaybackCadence) other;
        return substeps == that.substeps && delayMs == that.delayMs;
    }

    @Override
    public final int hashCode() {
        // For example, substeps 2 and delayMs 500 give 2 * 31 + 500 = 562.
        return Integer.hashCode(substeps) * 31 + Long.hashCode(delayMs);
    }

    @Override
    public final String toString() {
        // The printed label is WeatherPlaybackCadence, not the class name.
        return "WeatherPlaybackCadence(substeps=" + substeps + ", delayMs=" + delayMs + ")";
    }
}
