/*
 * Five compose modes, New through Draft; entries keeps them in declaration order.
 */
package app.compose;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum ComposeAction {
    New,
    Reply,
    ReplyAll,
    Forward,
    Draft;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
