/*
 * Pulls dispatch routes and offers from the server and writes them into AppHub state. Routes come
 * first, from one admin path or two non-admin paths merged by id, and then taxi rides get live
 * locations. Offers are fetched separately, and a failed fetch or decode is swallowed, so a routes
 * failure skips every route update while offers still sync.
 */
package app.dispatch2

import app.push.events.ApiClient
import push.app.core.DispatchOffersResponse
import push.app.core.DispatchRideLocation
import push.app.core.DispatchRideLocationResponse
import push.app.core.DispatchRouteRecord
import push.app.core.DispatchRoutesResponse

suspend fun syncDispatch() {
    // If any single path fails, the whole merged list is dropped, not only that path's routes.
    runCatching {
        val user = AppHub.getCurrentUser()
        // A null user falls through to the non-admin pair of paths.
        val paths = if (user?.getOrgRole() == "admin") {
            listOf("/org/dispatch-routes")
        } else {
            listOf("/dispatch-routes", "/dispatch-routes/sent")
        }
        // distinctBy keeps the first occurrence, so a route returned by both paths keeps its
        // /dispatch-routes copy.
        paths.flatMap { p ->
            ApiClient.json.decodeFromString(
                DispatchRoutesResponse.serializer(),
                ApiClient.getResource(p)
            ).getRoutes()
        }.distinctBy { it.getId() }
    }.getOrNull()?.let { routes ->
        val routeIds = routes.map { it.getId() }.toSet()
        // Drop entries whose route is no longer returned by the server
        AppHub.convoMessageIds.contacts
            .filterNot(routeIds::contains)
            .forEach(AppHub.convoMessageIds::remove)
        routes.forEach { route ->
            AppHub.onRouteUpdated(route)
        }

        val taxiTracking = routes.filter { route ->
            route.isTaxiRide() && route.getStatus() !in listOf("completed", "declined", "cancelled", "failed")
        }
        // Each ride has its own runCatching, so one failed location leaves other rides and its
        // previous deliveredIds entry untouched.
        taxiTracking.forEach { route ->
            runCatching {
                ApiClient.json.decodeFromString(
                    DispatchRideLocationResponse.serializer(),
                    ApiClient.getResource("/dispatch-routes/${route.getId()}/live-location")
                ).getLocation()
            }.onSuccess { location ->
                AppHub.deliveredIds.put(route.getId(), location)
            }
        }
        // Finished rides get a DispatchRideLocation built from just the ride id, replacing any
        // stored location.
        routes.filter { route ->
            route.isTaxiRide() && route.getStatus() in listOf("completed", "declined", "cancelled", "failed")
        }.forEach { route ->
            AppHub.deliveredIds.put(route.getId(), DispatchRideLocation(rideId = route.getId()))
        }
    }

    runCatching {
        ApiClient.json.decodeFromString(
            DispatchOffersResponse.serializer(),
            ApiClient.getResource("/dispatch-offers")
        ).getOffers()
    }.getOrNull()?.let { offers ->
        offers.forEach { ev ->
            AppHub.channelNameMap.put(ev.getId(), ev)
        }
    }
}
