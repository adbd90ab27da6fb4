/*
 * Three link kinds; ENTRIES lists them in declaration order.
 */
package app.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DataLink {
    PHONE_USB, JSON, BASESTATION;
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
