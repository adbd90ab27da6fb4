package app.channel;

import java.util.ArrayList;

import push.app.core.Message;

import app.dispatch2.AppHub;

/**
 * One class serves two buttons: variant 0 steps backward, any other variant steps forward.
 */
public final class MessageNavigator implements gb.a_2 {
    public final ArrayList $messages;
    public final x1.t0_2 $index;
    public final x1.t0_2 $playbackSpeed;
    public final int variant;

    public MessageNavigator(ArrayList messages, x1.t0_2 index, x1.t0_2 playbackSpeed, int variant) {
        this.variant = variant;
        this.$messages = messages;
        this.$index = index;
        this.$playbackSpeed = playbackSpeed;
    }

    // Moves the selection to the previous (variant 0) or next message, clamped to the list, and plays it.
    // A negative index (nothing selected yet) jumps to the last message.
    @Override
    public final Object invoke() {
        int i = this.variant;
        sa.f0_2 unit = sa.f0_2.a;
        x1.t0_2 index = this.$index;
        ArrayList messages = this.$messages;
        switch (i) {
            case 0: {
                if (!messages.isEmpty()) {
                    // Example with 5 messages: an index of 0 minus 1 clamps to 0, an index of -1
                    // jumps to 4, and 4 plus 1 clamps to 4.
                    index.setValue(ib.b_2.y(((Number) index.getValue()).intValue() < 0 ? af.y.G(messages) : ((Number) index.getValue()).intValue() - 1, 0, af.y.G(messages)));
                    AppHub appHub = AppHub.INSTANCE;
                    // Reads the index back after it is set, so the tone plays for the clamped
                    // position rather than the raw step.
                    AppHub.playMessageTone((Message) messages.get(((Number) index.getValue()).intValue()), ((Number) this.$playbackSpeed.getValue()).floatValue());
                }
                return unit;
            }
            default: {
                if (!messages.isEmpty()) {
                    index.setValue(ib.b_2.y(((Number) index.getValue()).intValue() < 0 ? af.y.G(messages) : ((Number) index.getValue()).intValue() + 1, 0, af.y.G(messages)));
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.playMessageTone((Message) messages.get(((Number) index.getValue()).intValue()), ((Number) this.$playbackSpeed.getValue()).floatValue());
                }
                return unit;
            }
        }
    }
}
