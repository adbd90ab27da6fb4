/*
 * Disposal callback that calls owner.i() when run; both variant branches do the same thing, so the
 * variant does not change what happens.
 */
package app.animation;

public final class StopEffect implements x1.c0_2 {
    public final int variant;
    public final y0.e1_2 owner;

    public StopEffect(y0.e1_2 owner, int variant) {
        this.variant = variant;
        this.owner = owner;
    }

    @Override // x1.c0_2
    public final void a() {
        switch (this.variant) {
            case 0:
                this.owner.i();
                return;
            default:
                this.owner.i();
                return;
        }
    }
}
