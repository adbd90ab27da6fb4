/*
 * Returns the kotlinx KSerializer for DispatchRouteResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchRouteResponseSerializerHolder {

    public final KSerializer<DispatchRouteResponse> serializer() {
        return DispatchRouteResponse.Companion.serializer();
    }
}
