package app.device

import navigation.models.Route

class RouteLeg(route: Route, distance: Int, time: Int) {
    val route: Route = route
    val distance: Int = distance
    val time: Int = time
    /**
     * Multiplies by time rather than dividing by it. For distance 2 and time 3600 this gives
     * 7200.0.
     */
    val speed: Double = distance * 1000.0 * time / 3600

    var failures: Int = 0
    var attempts: Int = 0
    var lastTimeMillis: Long = 0L
}
