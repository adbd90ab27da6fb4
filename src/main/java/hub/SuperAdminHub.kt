package hub

import app.dispatch2.AppHub as Hub

/**
 * The route calls RouteActionLambda makes through the app's hub: [AppHub] is the hub itself, and
 * [updateRouteStatus] moves a dispatch route to a status (PATCH /dispatch-routes/{id}).
 */
object SuperAdminHub {
    val AppHub: Hub get() = Hub

    fun updateRouteStatus(hub: Hub, routeId: String, status: String) = hub.updateRoute(routeId, status)
}
