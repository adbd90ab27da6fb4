package geo

/** A position in degrees (WGS84). */
data class GeoPoint(val latitude: Double, val longitude: Double)
