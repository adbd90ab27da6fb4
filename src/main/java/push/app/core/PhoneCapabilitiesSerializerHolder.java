/*
 * Returns the KSerializer for PhoneCapabilities, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCapabilitiesSerializerHolder {

    public final KSerializer<PhoneCapabilities> serializer() {
        return PhoneCapabilities.Companion.serializer();
    }
}
