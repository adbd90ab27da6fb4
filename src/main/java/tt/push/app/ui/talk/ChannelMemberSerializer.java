/*
 * Supplies the kotlinx serializer for ChannelMember by returning the one from its companion
 * object.
 */
package tt.push.app.ui.talk;

import kotlinx.serialization.KSerializer;

public final class ChannelMemberSerializer {
    public final KSerializer<ChannelMember> serializer() {
        return ChannelMember.Companion.serializer();
    }
}
