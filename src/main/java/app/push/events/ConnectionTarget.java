/*
 * Models where a connection points (a channel, a direct-message user or NoTarget) and derives a
 * key, a title and two readiness checks from that kind. Each method tests the subclasses in the
 * same order and throws NoWhenBranchMatchedException for any other subclass.
 */
package app.push.events;

import kotlin.NoWhenBranchMatchedException;
import helpers.ComposeHelpers;

public abstract class ConnectionTarget {

    /**
     * Unlike isAvailable, this never throws: any non-DmTarget counts as ready, and a DmTarget is
     * ready only while its user has no block reason.
     */
    public final boolean isReady() {
        if (!(this instanceof DmTarget)) {
            return true;
        }
        Object blockReason = ((DmTarget) this).user.getBlockReason();
        if (blockReason == null) {
            return true;
        }
        return false;
    }

    /**
     * Channels and users use the separate tags 'c:' and 'd:'; NoTarget always gets the fixed key
     * 'echo'.
     */
    public final String getKey() {
        if (this instanceof ChannelTarget) {
            return ComposeHelpers.prefixed("c:", ((ChannelTarget) this).channel.getId());
        }
        if (this instanceof DmTarget) {
            return ComposeHelpers.prefixed("d:", ((DmTarget) this).user.getId());
        }
        if (equals(NoTarget.INSTANCE)) {
            return "echo";
        }
        throw new NoWhenBranchMatchedException();
    }

    public final boolean isAvailable() {
        if (this instanceof ChannelTarget) {
            return ((ChannelTarget) this).channel.isAvailable();
        }
        if (this instanceof DmTarget) {
            return ((DmTarget) this).user.getBlockReason() == null;
        }
        if (equals(NoTarget.INSTANCE)) {
            return true;
        }
        throw new NoWhenBranchMatchedException();
    }

    public final String getTitle() {
        if (this instanceof ChannelTarget) {
            return ((ChannelTarget) this).channel.getName();
        }
        if (this instanceof DmTarget) {
            return ((DmTarget) this).user.getDisplayName();
        }
        if (equals(NoTarget.INSTANCE)) {
            return "Echo test";
        }
        throw new NoWhenBranchMatchedException();
    }
}
