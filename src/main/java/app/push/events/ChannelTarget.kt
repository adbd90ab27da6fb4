package app.push.events

import push.app.core.Channel

/** Talk and messages addressed to one channel. */
data class ChannelTarget(@JvmField val channel: Channel) : ConnectionTarget()
