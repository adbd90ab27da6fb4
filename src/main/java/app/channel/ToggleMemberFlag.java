/*
 * Flips one flag of a channel member: it first writes false to the captured toggle state through
 * AttachSheetsKt.setToggleState, then calls onToggle with the opposite of the member's current
 * value. Variant 0 flips the taxi-driver flag; any other variant flips the audio flag.
 */
package app.channel;

import tt.push.app.ui.talk.ChannelMember;

public final class ToggleMemberFlag implements kotlin.jvm.functions.Function0<Object> {
    public final int variant;
    public final kotlin.jvm.functions.Function1 $onToggle;
    public final ChannelMember $otherTaxiDriver;
    public final androidx.compose.runtime.MutableState $state;

    public ToggleMemberFlag(kotlin.jvm.functions.Function1 onToggle, ChannelMember otherTaxiDriver, androidx.compose.runtime.MutableState state, int variant) {
        this.variant = variant;
        this.$onToggle = onToggle;
        this.$otherTaxiDriver = otherTaxiDriver;
        this.$state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                AttachSheetsKt.setToggleState(this.$state, false);
                // The new value comes from the member object captured at construction; a member
                // whose getTaxiDriver is true yields onToggle(false).
                Boolean enabled = !this.$otherTaxiDriver.getTaxiDriver();
                kotlin.jvm.functions.Function1 onToggle = this.$onToggle;
                onToggle.invoke(enabled);
                break;
            }
            default: {
                AttachSheetsKt.setToggleState(this.$state, false);
                Boolean enabled = !this.$otherTaxiDriver.getAudio();
                kotlin.jvm.functions.Function1 onToggle = this.$onToggle;
                onToggle.invoke(enabled);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
