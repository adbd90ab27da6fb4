/*
 * Pairs a list of channels with a count of hidden ones.
 */
package app.push.events

import push.app.core.Channel

internal data class MonitorTiles(val channels: List<Channel>, val hiddenCount: Int)
