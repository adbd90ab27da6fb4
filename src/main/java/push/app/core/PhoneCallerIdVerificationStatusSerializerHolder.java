/*
 * Returns the kotlinx.serialization KSerializer for PhoneCallerIdVerificationStatus by delegating
 * to its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class PhoneCallerIdVerificationStatusSerializerHolder {

    public final KSerializer<PhoneCallerIdVerificationStatus> serializer() {
        return PhoneCallerIdVerificationStatus.Companion.serializer();
    }
}
