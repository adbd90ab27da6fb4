/*
 * Steps through a list of messages, keeping the current position in a Compose state and replaying
 * the newly selected message through AppHub at the speed held in another state. Variant 0 steps
 * back and any other variant steps forward; index and speed are read at call time, so the latest
 * state values are used.
 */
package app.channel;

import java.util.ArrayList;

import push.app.core.Message;

import app.dispatch2.AppHub;

public final class MessageNavigator implements kotlin.jvm.functions.Function0 {
    public final ArrayList $messages;
    public final androidx.compose.runtime.MutableState $index;
    public final androidx.compose.runtime.MutableState $playbackSpeed;
    public final int variant;

    public MessageNavigator(ArrayList messages, androidx.compose.runtime.MutableState index, androidx.compose.runtime.MutableState playbackSpeed, int variant) {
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
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        androidx.compose.runtime.MutableState index = this.$index;
        ArrayList messages = this.$messages;
        switch (i) {
            case 0: {
                // An empty list leaves the index untouched and replays nothing; without this guard
                // getLastIndex would be -1 and coerceIn would get a minimum above its maximum.
                if (!messages.isEmpty()) {
                    // Example with five messages: index 2 becomes 1; index 0 becomes -1 and is
                    // clamped back to 0, so the first message replays again; index -1 jumps to
                    // lastIndex 4.
                    index.setValue(kotlin.ranges.RangesKt.coerceIn(((Number) index.getValue()).intValue() < 0 ? kotlin.collections.CollectionsKt.getLastIndex(messages) : ((Number) index.getValue()).intValue() - 1, 0, kotlin.collections.CollectionsKt.getLastIndex(messages)));
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.replayMessage((Message) messages.get(((Number) index.getValue()).intValue()), ((Number) this.$playbackSpeed.getValue()).floatValue());
                }
                return unit;
            }
            default: {
                if (!messages.isEmpty()) {
                    // Forward step with five messages: index 4 becomes 5 and is clamped to 4, so
                    // the last message replays again.
                    index.setValue(kotlin.ranges.RangesKt.coerceIn(((Number) index.getValue()).intValue() < 0 ? kotlin.collections.CollectionsKt.getLastIndex(messages) : ((Number) index.getValue()).intValue() + 1, 0, kotlin.collections.CollectionsKt.getLastIndex(messages)));
                    AppHub appHub = AppHub.INSTANCE;
                    AppHub.replayMessage((Message) messages.get(((Number) index.getValue()).intValue()), ((Number) this.$playbackSpeed.getValue()).floatValue());
                }
                return unit;
            }
        }
    }
}
