/*
 * Event carrying a list of channel ids, compared and hashed by that list alone.
 */
package app.push.events;

import java.util.List;

public final class ChannelKeyHeal extends StreamEvent {
    public final List<String> channelIds;

    public ChannelKeyHeal(List<String> list) {
        // Keeps the caller's list by reference, so later changes to that list change equals and
        // hashCode; a null list makes hashCode throw.
        this.channelIds = list;
    }

    public final List<String> getChannelIds() {
        return this.channelIds;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof ChannelKeyHeal) && this.channelIds.equals(((ChannelKeyHeal) obj).channelIds);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.channelIds.hashCode();
    }

    @Override
    public final String toString() {
        return "ChannelKeyHeal(channelIds=" + this.channelIds + ")";
    }
}
