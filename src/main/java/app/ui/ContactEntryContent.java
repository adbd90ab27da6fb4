/*
 * Holds the arguments of one of two composable row calls and replays them when invoked with a
 * Composer. The constructor used fixes flag: the Contact form sets 0 and invoke calls
 * Helpers.contactRow, while the String and ImageVector form sets 1 and invoke calls
 * MapLayerUtils.BottomSheet. Every field is final and set only in a constructor, so each invoke
 * passes the same stored arguments.
 */
package app.ui;

import push.app.core.Contact;
import gb.Function0;
import gb.SuspendFunction2;
import w2.ImageVector;
import x1.Composer;
import x1.ComposerKt;
import sa.Unit;

public final class ContactEntryContent implements SuspendFunction2 {
    public final int flag;
    public final int size;
    /**
     * Typed Object because it holds a Contact when flag is 0 and a String when flag is 1; invoke
     * casts it according to flag.
     */
    public final Object subject;
    public final boolean isSelected;
    public final Function0 onClick;
    public final boolean isEnabled;
    /**
     * Holds the second callback when flag is 0 and the icon when flag is 1.
     */
    public final Object secondary;

    public ContactEntryContent(Contact contact, boolean z, boolean z2, Function0 function0, Function0 function02, int i) {
        this.flag = 0;
        this.subject = contact;
        this.isSelected = z;
        this.onClick = function0;
        this.isEnabled = z2;
        this.secondary = function02;
        this.size = i;
    }

    public ContactEntryContent(String str, ImageVector imageVector, boolean z, boolean z2, Function0 function0, int i) {
        this.flag = 1;
        this.subject = str;
        this.secondary = imageVector;
        this.isSelected = z;
        this.onClick = function0;
        this.isEnabled = z2;
        this.size = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.flag) {
            case 0:
                Contact contact = (Contact) this.subject;
                Function0 function0 = this.onClick;
                Function0 function02 = (Function0) this.secondary;
                Composer composer = (Composer) obj;
                ((Number) obj2).intValue();
                // The incoming changed value is ignored. Instead, size with its low bit forced on
                // goes through updateChangedFlags, e.g. 4 becomes 5.
                int c0 = ComposerKt.updateChangedFlags(this.size | 1);
                Helpers.contactRow(contact, this.isSelected, this.isEnabled, function0, function02, composer, c0);
                return Unit.INSTANCE;
            default:
                String str = (String) this.subject;
                ImageVector imageVector = (ImageVector) this.secondary;
                Composer composer2 = (Composer) obj;
                ((Number) obj2).intValue();
                int c02 = ComposerKt.updateChangedFlags(this.size | 1);
                MapLayerUtils.BottomSheet(str, imageVector, this.isSelected, this.isEnabled, this.onClick, composer2, c02);
                return Unit.INSTANCE;
        }
    }
}
