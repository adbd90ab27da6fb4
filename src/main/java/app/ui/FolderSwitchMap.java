/*
 * Builds a table indexed by FolderType ordinal that gives each of the eight folder types a case
 * number from 1 (Inbox) to 8 (All). A switch can then branch on folders through these stable
 * integers.
 */
package app.ui;

public abstract class FolderSwitchMap {
    public static final int[] $SwitchMap$mail$MailFolder;

    static {
        // Folder types that are not listed keep slot 0. Each assignment catches NoSuchFieldError,
        // so one missing constant does not stop the rest from being filled.
        int[] iArr = new int[app.compose.FolderType.values().length];
        try {
            iArr[app.compose.FolderType.Inbox.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[app.compose.FolderType.Sent.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[app.compose.FolderType.Drafts.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[app.compose.FolderType.Starred.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[app.compose.FolderType.Spam.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr[app.compose.FolderType.Archive.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr[app.compose.FolderType.Trash.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            iArr[app.compose.FolderType.All.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        $SwitchMap$mail$MailFolder = iArr;
    }
}
