/*
 * Holds the arguments of one composable call and replays them when invoked with a composer, so a
 * caller can pass a ready-made two-argument lambda to code that calls it later. The variant field
 * picks which of six target renderers receives the stored values. Each branch casts primary and
 * secondary back to the types that renderer expects, so a variant paired with arguments of other
 * types makes invoke fail with a ClassCastException. The tag and defaultMask values are forwarded
 * as stored; changed gets its low bit set and passes through x1.d_2.c0 first.
 */
package app.ui;

import gb.Function0;
import gb.Function2;
import sa.Unit;

public final class ArgsForwardingLambda implements Function2 {

    /**
     * Branch selector for invoke: 0 to 4 pick specific renderers, and 5 or any other value falls
     * to the sheetContent branch.
     */
    public final int variant;
    public final Object secondary;
    public final String tag;
    public final Object primary;
    public final int changed;
    public final int defaultMask;

    /**
     * Fixes variant 4, putting onClick into secondary and text into primary, the slots case 4
     * reads them from.
     */
    public ArgsForwardingLambda(Function0 onClick, String tag, String text, int changed, int defaultMask) {
        this.variant = 4;
        this.secondary = onClick;
        this.tag = tag;
        this.primary = text;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    /**
     * The caller must supply a variant whose branch matches the runtime types of first and second,
     * or invoke's casts fail.
     */
    public ArgsForwardingLambda(Object first, String tag, Object second, int changed, int defaultMask, int variant) {
        this.variant = variant;
        this.primary = first;
        this.tag = tag;
        this.secondary = second;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    /**
     * Fixes variant 1, storing the badge in secondary and the text in primary as case 1 expects.
     */
    public ArgsForwardingLambda(String tag, Integer badge, String text, int changed, int defaultMask) {
        this.variant = 1;
        this.tag = tag;
        this.secondary = badge;
        this.primary = text;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    public ArgsForwardingLambda(String tag, Object first, Object second, int changed, int defaultMask, int variant) {
        this.variant = variant;
        this.tag = tag;
        this.primary = first;
        this.secondary = second;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object p1, Object flagsArg) {
        switch (this.variant) {
            case 0: {
                String text = (String) this.primary;
                sa.l_2 pair = (sa.l_2) this.secondary;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                int flags = x1.d_2.c0(this.changed | 1);
                Helpers.renderFieldPair(this.tag, text, pair, composer, flags, this.defaultMask);
                break;
            }
            case 1: {
                Integer badge = (Integer) this.secondary;
                String text = (String) this.primary;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                int flags = x1.d_2.c0(this.changed | 1);
                JobComponents.LabelWithBadge(this.tag, badge, text, composer, flags, this.defaultMask);
                break;
            }
            case 2: {
                w2.f_2 icon = (w2.f_2) this.primary;
                j2.q_2 modifier = (j2.q_2) this.secondary;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                int flags = x1.d_2.c0(this.changed | 1);
                Helpers.renderIconLabel(icon, this.tag, modifier, composer, flags, this.defaultMask);
                break;
            }
            case 3: {
                Function0 onClick = (Function0) this.primary;
                Function2 content = (Function2) this.secondary;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                int flags = x1.d_2.c0(this.changed | 1);
                PhoneScreensKt.renderTopBar(this.tag, onClick, content, composer, flags, this.defaultMask);
                break;
            }
            case 4: {
                Function0 onClick = (Function0) this.secondary;
                String text = (String) this.primary;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                int flags = x1.d_2.c0(this.changed | 1);
                SheetScaffoldKt.sectionContent(onClick, this.tag, text, composer, flags, this.defaultMask);
                break;
            }
            default: {
                Function0 onClick = (Function0) this.primary;
                f2.a_2 content = (f2.a_2) this.secondary;
                x1.o_2 composer = (x1.o_2) p1;
                ((Integer) flagsArg).intValue();
                int flags = x1.d_2.c0(this.changed | 1);
                SheetScaffoldKt.sheetContent(onClick, this.tag, content, composer, flags, this.defaultMask);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
