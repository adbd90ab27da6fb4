package cell

/** Something the realtime stream addresses by key bytes (a channel is one). */
abstract class Cell {
    abstract val key: ByteArray
}
