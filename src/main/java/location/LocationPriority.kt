package location

/** A location request's priority (he.LocationRequest asks for HIGH). */
enum class LocationPriority { HIGH }
