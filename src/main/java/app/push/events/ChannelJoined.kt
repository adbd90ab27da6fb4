/*
 * A stream event that wraps one Channel value.
 */
package app.push.events

import push.app.core.Channel

data class ChannelJoined(val channel: Channel) : StreamEvent()
