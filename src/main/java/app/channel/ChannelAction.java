package app.channel;

import app.enums.EnumEntries;
import app.ui.utils.MathUtils;

/**
 * Constant order is the order of entries and ordinal; ActionDispatch refers to these constants by
 * name.
 */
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

    private static final EnumEntries entries = MathUtils.enumEntries(values());
}
