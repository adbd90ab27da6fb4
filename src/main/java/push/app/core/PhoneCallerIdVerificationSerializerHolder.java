/*
 * Returns the kotlinx KSerializer for PhoneCallerIdVerification, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCallerIdVerificationSerializerHolder {

    public final KSerializer<PhoneCallerIdVerification> serializer() {
        return PhoneCallerIdVerification.Companion.serializer();
    }
}
