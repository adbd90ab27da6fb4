/*
 * Returns the kotlinx.serialization KSerializer for ChannelVehicleClassesResponse by delegating to
 * its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class ChannelVehicleClassesResponseSerializerHolder {

    public final KSerializer<ChannelVehicleClassesResponse> serializer() {
        return ChannelVehicleClassesResponse.Companion.serializer();
    }
}
