package app.ui;

/**
 * Maps each MailFolder ordinal to a dense 1-based case number for switch statements. Zero means
 * unmapped.
 */
public abstract class FolderSwitchMap {
    public static final int[] $SwitchMap$mail$MailFolder;

    static {
        int[] iArr = new int[mail.MailFolder.values().length];
        // A constant missing at runtime throws NoSuchFieldError. It is skipped so its slot stays 0
        // and the other entries still load.
        try {
            iArr[mail.MailFolder.Inbox.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[mail.MailFolder.Sent.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[mail.MailFolder.Drafts.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            iArr[mail.MailFolder.Starred.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        try {
            iArr[mail.MailFolder.Spam.ordinal()] = 5;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            iArr[mail.MailFolder.Archive.ordinal()] = 6;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            iArr[mail.MailFolder.Trash.ordinal()] = 7;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            iArr[mail.MailFolder.All.ordinal()] = 8;
        } catch (NoSuchFieldError unused8) {
        }
        $SwitchMap$mail$MailFolder = iArr;
    }
}
