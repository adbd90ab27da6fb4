/*
 * Twenty icon identifiers, from Inbox to Attachment; FolderType picks its icons from these, and
 * entries keeps them in declaration order.
 */
package app.compose;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum FolderIcon {
    Inbox,
    Sent,
    Drafts,
    Star,
    Spam,
    Archive,
    Trash,
    All,
    Chat,
    Settings,
    Contacts,
    Plus,
    Refresh,
    Address,
    Shield,
    Filter,
    Scheduled,
    Menu,
    Back,
    Attachment;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
