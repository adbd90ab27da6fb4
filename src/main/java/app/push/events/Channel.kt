package app.push.events

import cell.Cell

/** A channel addressed by its key bytes. */
data class Channel(override val key: ByteArray) : Cell()
