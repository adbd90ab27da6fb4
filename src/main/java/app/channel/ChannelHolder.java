/*
 * Mutable holder for a Pair and a LayoutState; both public fields start null.
 */
package app.channel;

import lang.Pair;

import layout.LayoutState;

public final class ChannelHolder {

    public Pair pair;

    public LayoutState layoutState;
}
