/*
 * Returns the KSerializer for RouteWaypoint, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RouteWaypointSerializerHolder {

    public final KSerializer<RouteWaypoint> serializer() {
        return RouteWaypoint.Companion.serializer();
    }
}
