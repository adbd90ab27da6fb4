/*
 * Returns the kotlinx KSerializer for AircraftViewportBounds, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AircraftViewportBoundsSerializerHolder {

    public final KSerializer<AircraftViewportBounds> serializer() {
        return AircraftViewportBounds.Companion.serializer();
    }
}
