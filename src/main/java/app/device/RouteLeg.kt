package app.device

import navigation.models.Route

class RouteLeg(route: Route, distance: Int, time: Int) {
    val route: Route = route
    val distance: Int = distance
    val time: Int = time
    /**
     * Divides by time, so a longer travel time gives a lower speed.
     */
    val speed: Double = distance * 1000.0 / time / 3600

    var failures: Int = 0
    var attempts: Int = 0
    var lastTimeMillis: Long = 0L
}
