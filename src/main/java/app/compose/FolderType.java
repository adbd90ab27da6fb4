/*
 * Maps each mail folder to a lowercase key, a display title and a FolderIcon; the three values are
 * fixed per constant and exposed only through getters.
 */
package app.compose;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum FolderType {
    All("all", "All Mail", FolderIcon.All),
    Inbox("inbox", "Inbox", FolderIcon.Inbox),
    Drafts("drafts", "Drafts", FolderIcon.Drafts),
    Sent("sent", "Sent", FolderIcon.Sent),
    /**
     * The icon name need not match the constant: Starred pairs with FolderIcon.Star.
     */
    Starred("starred", "Starred", FolderIcon.Star),
    Spam("spam", "Spam", FolderIcon.Spam),
    Archive("archive", "Archive", FolderIcon.Archive),
    Trash("trash", "Trash", FolderIcon.Trash);

    public static final SeatAssignment Companion = new SeatAssignment();
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    private final FolderIcon icon;
    private final String key;
    private final String title;

    FolderType(String key, String title, FolderIcon icon) {
        this.key = key;
        this.title = title;
        this.icon = icon;
    }

    public final FolderIcon getIcon() {
        return this.icon;
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * Returns all eight constants in declaration order, All first and Trash last.
     */
    public static EnumEntries getEntries() {
        return entries;
    }

    public final String getTitle() {
        return this.title;
    }
}
