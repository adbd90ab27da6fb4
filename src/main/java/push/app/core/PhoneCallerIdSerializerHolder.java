/*
 * Returns the KSerializer for PhoneCallerId, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCallerIdSerializerHolder {

    public final KSerializer<PhoneCallerId> serializer() {
        return PhoneCallerId.Companion.serializer();
    }
}
