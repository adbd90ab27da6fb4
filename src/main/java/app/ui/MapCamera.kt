package app.ui

/** A requested map camera: its zoom (MapRegionUpdater drops it once the view settles elsewhere). */
data class MapCamera(val zoom: Double)
