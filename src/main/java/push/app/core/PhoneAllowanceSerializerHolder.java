/*
 * Returns the KSerializer for PhoneAllowance, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneAllowanceSerializerHolder {

    public final KSerializer<PhoneAllowance> serializer() {
        return PhoneAllowance.Companion.serializer();
    }
}
