/*
 * Two owner scopes, APP and DEVICE_OWNER, with their entries list cached statically.
 */
package app.dispatch2;

import kotlin.enums.EnumEntries;

public enum OwnerScope {
    APP,
    DEVICE_OWNER;

    private static final EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
