package geo

import org.maplibre.turf.TurfConstants

/** The length units turf converts between, by name. */
object LengthUnits {
    private val known = setOf(
        TurfConstants.UNIT_METERS, TurfConstants.UNIT_KILOMETERS,
        TurfConstants.UNIT_FEET, TurfConstants.UNIT_MILES,
    )

    /** The turf unit named [name] ("meters", "kilometers", "feet" or "miles"). */
    fun of(name: String): String {
        require(name in known) { "Unknown length unit: $name" }
        return name
    }
}
