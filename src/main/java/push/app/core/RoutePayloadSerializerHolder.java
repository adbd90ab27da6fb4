/*
 * Returns the KSerializer for RoutePayload, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RoutePayloadSerializerHolder {

    public final KSerializer<RoutePayload> serializer() {
        return RoutePayload.Companion.serializer();
    }
}
