package app.compose;

import app.enums.a_2;

import ib.b_2;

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

    /**
     * Built once from values(), so its order is the declaration order of the constants; reordering
     * them changes that order.
     */
    private static final a_2 entries = b_2.D(values());
}
