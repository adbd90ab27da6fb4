/*
 * Describes a fixed location request with a one-second interval and delay, no minimum distance and
 * high priority, plus value-style equality, hashing and a readable form over those five fields.
 */
package he

import location.LocationPriority

class LocationRequest {

    val minIntervalMilliseconds = 1000L
    val maxIntervalMilliseconds = 1000L
    val minUpdateDistanceMeters = 0f
    val maxUpdateDelayMilliseconds = 1000L
    val accuracy = LocationPriority.HIGH

    /**
     * Combines the fields with the usual multiply-by-31 pattern, so equal requests always hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = minIntervalMilliseconds.hashCode()
        result = 31 * result + maxIntervalMilliseconds.hashCode()
        result = 31 * result + minUpdateDistanceMeters.hashCode()
        result = 31 * result + maxUpdateDelayMilliseconds.hashCode()
        result = 31 * result + accuracy.hashCode()
        return result
    }

    /**
     * Every field is a constant, so any two instances compare equal.
     */
    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other is LocationRequest ->
                minIntervalMilliseconds == other.minIntervalMilliseconds &&
                    maxIntervalMilliseconds == other.maxIntervalMilliseconds &&
                    minUpdateDistanceMeters.compareTo(other.minUpdateDistanceMeters) == 0 &&
                    maxUpdateDelayMilliseconds == other.maxUpdateDelayMilliseconds &&
                    accuracy == other.accuracy

            else -> false
        }

    override fun toString(): String =
        "Request(" +
                "minIntervalMilliseconds=$minIntervalMilliseconds, " +
                "maxIntervalMilliseconds=$maxIntervalMilliseconds, " +
                "minUpdateDistanceMeters=$minUpdateDistanceMeters, " +
                "maxUpdateDelayMilliseconds=$maxUpdateDelayMilliseconds, " +
                "accuracy=$accuracy)"
}
