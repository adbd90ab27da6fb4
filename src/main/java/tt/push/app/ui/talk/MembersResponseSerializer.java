/*
 * Supplies the kotlinx serializer for MembersResponse by returning the one from its companion
 * object.
 */
package tt.push.app.ui.talk;

import kotlinx.serialization.KSerializer;

public final class MembersResponseSerializer {
    public final KSerializer<MembersResponse> serializer() {
        return MembersResponse.Companion.serializer();
    }
}
