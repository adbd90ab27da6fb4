/*
 * Returns the KSerializer for DispatchRouteEvent, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchRouteEventSerializerHolder {

    public final KSerializer<DispatchRouteEvent> serializer() {
        return DispatchRouteEvent.Companion.serializer();
    }
}
