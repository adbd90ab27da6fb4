package app.ui

/** The map's visible region, by its east and west longitudes (MapRegionUpdater reads its span). */
data class MapLocation(val east: Double, val west: Double)
