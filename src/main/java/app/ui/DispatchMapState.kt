/*
 * Holds the map inputs: units, trail points, an optional destination, display flags, pitch and a
 * fit counter.
 */
package app.ui

data class DispatchMapState(val units: ArrayList<*>, val trail: ArrayList<DispatchMapPoint>, val destination: DispatchMapPoint?, val routeMode: Boolean, val outdoors: Boolean, val threeD: Boolean, val cameraPitch: Double, val fitNonce: Int)
