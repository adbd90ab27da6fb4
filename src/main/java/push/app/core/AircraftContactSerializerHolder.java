/*
 * Returns the KSerializer for AircraftContact, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AircraftContactSerializerHolder {

    public final KSerializer<AircraftContact> serializer() {
        return AircraftContact.Companion.serializer();
    }
}
