/*
 * Returns the kotlinx KSerializer for ChannelVehicleClass, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ChannelVehicleClassSerializerHolder {

    public final KSerializer<ChannelVehicleClass> serializer() {
        return ChannelVehicleClass.Companion.serializer();
    }
}
