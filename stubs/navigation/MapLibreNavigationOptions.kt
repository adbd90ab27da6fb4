/*
 * Stand-in for MapLibre navigation's options (org.maplibre.navigation.android.navigation.v5.navigation),
 * not served: the two distances the navigation view stand-in judges a location by.
 */
package org.maplibre.navigation.android.navigation.v5.navigation

class MapLibreNavigationOptions(
    /** Farther than this many metres from the route's line, the location is off the route. */
    val maximumDistanceOffRoute: Double = 50.0,
    /** Nearer than this many metres to the end of the route, the destination is reached. */
    val arrivalDistance: Double = 40.0,
)
