/*
 * Restartable composable body serving two call sites, picked by which constructor built it: mode 0
 * draws DispatchOfferKt.CountBadge, mode 1 draws AttachSheetsKt.LabeledRow.
 */
package app.ui;

import app.channel.AttachSheetsKt;
import gb.Function0;
import gb.SuspendFunction2;
import j2.Modifier;
import sa.Unit;
import x1.Composer;
import x1.ComposerKt;

public final class ParameterizedInvoker implements SuspendFunction2 {
    public final String text;
    public final long id;
    public final int flags;
    /**
     * Holds a Modifier when built by the first constructor and a Function0 when built by the
     * second; invoke casts it by mode, so the two must stay paired.
     */
    public final Object captured;
    public final int extraFlags;
    public final int mode;

    public ParameterizedInvoker(int flags, String text, long id, Modifier modifier, int extraFlags) {
        this.mode = 0;
        this.flags = flags;
        this.text = text;
        this.id = id;
        this.captured = modifier;
        this.extraFlags = extraFlags;
    }

    public ParameterizedInvoker(String text, long id, Function0 captured, int flags, int extraFlags) {
        this.mode = 1;
        this.text = text;
        this.id = id;
        this.captured = captured;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    /**
     * The two int fields swap roles between modes. In mode 0, flags is the badge's own int
     * argument and extraFlags feeds updateChangedFlags; in mode 1, flags feeds updateChangedFlags
     * and extraFlags is passed last to LabeledRow. The fed value is ORed with 1 first, so 4
     * becomes 5.
     */
    @Override
    public final Object invoke(Object composer, Object flags) {
        switch (this.mode) {
            case 0: {
                ((Integer) flags).getClass();
                int changed = ComposerKt.updateChangedFlags(this.extraFlags | 1);
                DispatchOfferKt.CountBadge(this.flags, this.text, this.id, (Modifier) this.captured, (Composer) composer, changed);
                break;
            }
            default: {
                ((Integer) flags).getClass();
                int changed = ComposerKt.updateChangedFlags(this.flags | 1);
                AttachSheetsKt.LabeledRow(this.text, this.id, (Function0) this.captured, (Composer) composer, changed, this.extraFlags);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
