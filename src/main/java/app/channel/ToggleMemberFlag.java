package app.channel;

import tt.push.app.ui.talk.ChannelMember;

/**
 * Variant 0 toggles the taxiDriver flag; any other variant toggles audio.
 */
public final class ToggleMemberFlag implements gb.a_2 {
    public final int variant;
    public final gb.c_2 $onToggle;
    public final ChannelMember $otherTaxiDriver;
    public final x1.t0_2 $state;

    public ToggleMemberFlag(gb.c_2 onToggle, ChannelMember otherTaxiDriver, x1.t0_2 state, int variant) {
        this.variant = variant;
        this.$onToggle = onToggle;
        this.$otherTaxiDriver = otherTaxiDriver;
        this.$state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // Clears the toggle state before the callback runs, so the UI closes even if the
                // callback throws.
                AttachSheetsKt.setToggleState(this.$state, false);
                // Sends the inverse of the flag as it stands now; a stale member object would send
                // the wrong value.
                Boolean enabled = !this.$otherTaxiDriver.taxiDriver;
                gb.c_2 onToggle = this.$onToggle;
                onToggle.invoke(enabled);
                break;
            }
            default: {
                AttachSheetsKt.setToggleState(this.$state, false);
                Boolean enabled = !this.$otherTaxiDriver.audio;
                gb.c_2 onToggle = this.$onToggle;
                onToggle.invoke(enabled);
                break;
            }
        }
        return sa.f0_2.a;
    }
}
