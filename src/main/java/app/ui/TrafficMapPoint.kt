package app.ui

/** Map position: latitude, longitude and an optional zoom level. */
data class TrafficMapPoint(val lat: Double, val lon: Double, val zoom: Double?)
