/*
 * Maps ForumMessage ordinals to switch labels 1 to 5 for Dialer through Numbers; the slot of any
 * other constant stays 0.
 */
package app.ui;

public abstract class TabSwitchMap2 {
    public static final /* synthetic */ int[] $SwitchMap$app$ui$ForumMessage;

    static {
        int[] iArr = new int[ForumMessage.values().length];
        $SwitchMap$app$ui$ForumMessage = iArr;
        iArr[ForumMessage.Dialer.ordinal()] = 1;
        iArr[ForumMessage.Calls.ordinal()] = 2;
        iArr[ForumMessage.Messages.ordinal()] = 3;
        iArr[ForumMessage.Voicemail.ordinal()] = 4;
        iArr[ForumMessage.Numbers.ordinal()] = 5;
    }
}
