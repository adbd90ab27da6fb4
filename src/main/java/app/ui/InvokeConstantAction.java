/*
 * Calls onSelect with a constant chosen by kind, turning one Function1 into a parameterless action
 * for a fixed choice. Kinds 0 to 3 pass DayAvailability values, 5 to 10 and 17 to 19 pass Boolean
 * values, 11, 16 and 20 pass null, 26 and above pass ChannelAction values, and the rest pass
 * strings, including fixed URL strings for 13 to 15.
 */
package app.ui;

import app.channel.ChannelAction;
import app.push.events.DayAvailability;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class InvokeConstantAction implements Function0 {
    public final int kind;
    /**
     * onSelect is a raw Function1, so the compiler does not check that it accepts the type its
     * kind sends. The caller must pair each kind with a handler of the matching type.
     */
    public final Function1 onSelect;

    public InvokeConstantAction(Function1 p0, int p1) {
        this.kind = p1;
        this.onSelect = p0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0 -> this.onSelect.invoke(DayAvailability.UNSET);
            case 1 -> this.onSelect.invoke(DayAvailability.ALL_DAY);
            case 2 -> this.onSelect.invoke(DayAvailability.UNAVAILABLE);
            case 3 -> this.onSelect.invoke(DayAvailability.HOURS);
            case 4 -> this.onSelect.invoke("echo");
            // The same value can come from several kinds: TRUE from 5, 7 and 9, and an empty
            // string from 12 and 21.
            case 5 -> this.onSelect.invoke(Boolean.TRUE);
            case 6 -> this.onSelect.invoke(Boolean.FALSE);
            case 7 -> this.onSelect.invoke(Boolean.TRUE);
            case 8 -> this.onSelect.invoke(Boolean.FALSE);
            case 9 -> this.onSelect.invoke(Boolean.TRUE);
            case 10 -> this.onSelect.invoke(Boolean.FALSE);
            case 11 -> this.onSelect.invoke(null);
            case 12 -> this.onSelect.invoke("");
            case 13 -> this.onSelect.invoke("https://vendor.example/contact/");
            case 14 -> this.onSelect.invoke("https://vendor.example/licences/");
            case 15 -> this.onSelect.invoke("https://vendor.example/privacy/");
            case 16 -> this.onSelect.invoke(null);
            case 17 -> this.onSelect.invoke(Boolean.FALSE);
            case 18 -> this.onSelect.invoke(Boolean.FALSE);
            case 19 -> this.onSelect.invoke(Boolean.FALSE);
            case 20 -> this.onSelect.invoke(null);
            case 21 -> this.onSelect.invoke("");
            case 22 -> this.onSelect.invoke("conversations");
            case 23 -> this.onSelect.invoke("inbox");
            case 24 -> this.onSelect.invoke("sent");
            case 25 -> this.onSelect.invoke("drafts");
            case 26 -> this.onSelect.invoke(ChannelAction.Overlay);
            case 27 -> this.onSelect.invoke(ChannelAction.SendAlert);
            case 28 -> this.onSelect.invoke(ChannelAction.SendLocation);
            // Kind 29 and any value outside 0 to 28, negatives included, land here and pass
            // MarkRead.
            default -> this.onSelect.invoke(ChannelAction.MarkRead);
        }
        return Unit.INSTANCE;
    }
}
