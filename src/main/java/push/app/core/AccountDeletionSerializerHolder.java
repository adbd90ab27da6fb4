/*
 * Returns the KSerializer for AccountDeletion, taken from its companion object.
 */
package push.app.core;

import kotlinx.serialization.KSerializer;

public final class AccountDeletionSerializerHolder {

    public final KSerializer<AccountDeletion> serializer() {
        return AccountDeletion.Companion.serializer();
    }
}
