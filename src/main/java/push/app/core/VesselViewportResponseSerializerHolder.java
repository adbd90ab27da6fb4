/*
 * Returns the kotlinx KSerializer for VesselViewportResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class VesselViewportResponseSerializerHolder {

    public final KSerializer<VesselViewportResponse> serializer() {
        return VesselViewportResponse.Companion.serializer();
    }
}
