package turns

import offgrid.HeldStream

/** The owner's talk floor: who holds it, whether it is closed, and the next stream id to grant. */
class TurnState(var nextId: Int) {
    var held: HeldStream? = null

    /** A closed floor answers requests with nothing until a new roster installs a fresh one. */
    var closed = false
}
