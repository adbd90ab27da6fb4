/*
 * Holds animation bookkeeping for a composable driver: a running flag that starts false, an active
 * flag that starts true, a pending array sized for 16 AnimationState entries, and playTimeNanos
 * starting at Long.MIN_VALUE, below any real time. content launches a PhoneCallActions effect
 * keyed on this host only while either flag is true, and hands it a frame state that is kept
 * across passes.
 */
package app.animation;

import kotlin.jvm.functions.Function2;
import app.ui.PhoneCallActions;

public final class AnimationHost {
    public final x1.a1_2 runningState;
    public long playTimeNanos;
    public final x1.a1_2 activeState;
    public final z1.d_2 pending = new z1.d_2(new AnimationState[16]);

    public AnimationHost() {
        Boolean bool = Boolean.FALSE;
        x1.o0_2 policy = x1.o0_2.M;
        this.runningState = x1.d_2.N(bool, policy);
        this.playTimeNanos = Long.MIN_VALUE;
        this.activeState = x1.d_2.N(Boolean.TRUE, policy);
    }

    public final void content(int changed, x1.o_2 composer) {
        composer.Y(-318043801);
        // dirty is 4 when composer.h(this) is true and 2 otherwise; the body is skipped only when
        // the low two bits of dirty | changed equal 2 and composer.E() holds.
        int dirty = composer.h(this) ? 4 : 2;
        if (((dirty | changed) & 3) != 2 || !composer.E()) {
            x1.o0_2 empty = x1.l_2.a;
            Object remembered = composer.N();
            x1.o0_2 policy = x1.o0_2.M;
            if (remembered == empty) {
                // Built only when the slot read back holds the empty marker, so later passes reuse
                // the same frame state.
                remembered = x1.d_2.N(null, policy);
                composer.g0(remembered);
            }
            x1.t0_2 frameState = (x1.t0_2) remembered;
            if (((Boolean) this.activeState.getValue()).booleanValue() || ((Boolean) this.runningState.getValue()).booleanValue()) {
                composer.W(1719915818);
                boolean instanceChanged = composer.h(this);
                Object effect = composer.N();
                if (instanceChanged || effect == empty) {
                    effect = new PhoneCallActions(frameState, this, null);
                    composer.g0(effect);
                }
                x1.d_2.f((Function2) effect, this, composer);
                composer.q(false);
            } else {
                composer.W(1721436120);
                composer.q(false);
            }
        } else {
            composer.R();
        }
        x1.i1_2 scope = composer.v();
        if (scope != null) {
            scope.d = new b1.o1_2(this, changed, 21);
        }
    }
}
