/*
 * Two-argument composable body that draws a title through Components, either for a Channel or for
 * a plain string, depending on the variant.
 */
package app.ui;

import sa.Unit;
import push.app.core.Channel;

public final class ChannelTitleLambda implements gb.Function2 {
    public final int variant;
    public final float size;
    public final int changed;
    public final Object target;
    public final int defaults;

    /**
     * The argument order differs from the field order: the last int becomes the variant, the first
     * int becomes changed and the middle int becomes defaults.
     */
    public ChannelTitleLambda(Object obj, float f, int i, int i2, int i3) {
        this.variant = i3;
        this.target = obj;
        this.size = f;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        switch (i) {
            case 0:
                Channel global = (Channel) this.target;
                // The low bit of changed is set before the value goes through d_2.c0, so 6 becomes
                // 7. The second invoke argument is ignored.
                Components.renderChannelTitle(global, this.size, (x1.Composer) obj, x1.d_2.c0(this.changed | 1), this.defaults);
                break;
            // Every non-zero variant casts target to String, so a Channel stored with such a
            // variant would throw ClassCastException.
            default:
                String title = (String) this.target;
                Components.renderTextTitle(title, this.size, (x1.Composer) obj, x1.d_2.c0(this.changed | 1), this.defaults);
                break;
        }
        return Unit.INSTANCE;
    }
}
