/*
 * Returns the kotlinx KSerializer for MailConversationsResponse, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class MailConversationsResponseSerializerHolder {

    public final KSerializer<MailConversationsResponse> serializer() {
        return MailConversationsResponse.Companion.serializer();
    }
}
