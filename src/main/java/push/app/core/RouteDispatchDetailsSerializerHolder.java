/*
 * Returns the kotlinx KSerializer for RouteDispatchDetails, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class RouteDispatchDetailsSerializerHolder {

    public final KSerializer<RouteDispatchDetails> serializer() {
        return RouteDispatchDetails.Companion.serializer();
    }
}
