/*
 * Returns the kotlinx KSerializer for MemberCapabilityPolicy, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MemberCapabilityPolicySerializerHolder {

    public final KSerializer<MemberCapabilityPolicy> serializer() {
        return MemberCapabilityPolicy.Companion.serializer();
    }
}
