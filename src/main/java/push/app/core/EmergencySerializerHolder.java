/*
 * Returns the KSerializer for Emergency through its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class EmergencySerializerHolder {

    public final KSerializer<Emergency> serializer() {
        return Emergency.Companion.serializer();
    }
}
