/*
 * Returns the KSerializer for MemberPolicies, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MemberPoliciesSerializerHolder {

    public final KSerializer<MemberPolicies> serializer() {
        return MemberPolicies.Companion.serializer();
    }
}
