/*
 * Returns the kotlinx KSerializer for DispatchRidePosition, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class DispatchRidePositionSerializerHolder {

    public final KSerializer<DispatchRidePosition> serializer() {
        return DispatchRidePosition.Companion.serializer();
    }
}
