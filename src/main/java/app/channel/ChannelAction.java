/*
 * Lists the thirteen channel actions a callback can receive; ActionDispatch maps its integer ids
 * onto these constants.
 */
package app.channel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChannelAction {
    Overlay,
    SendAlert,
    SendLocation,
    Favorite,
    SetDefault,
    Manage,
    AddUsers,
    MarkRead,
    Leave,
    DirectoryList,
    DirectoryDelist,
    JobPosting,
    TaxiPricing;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
