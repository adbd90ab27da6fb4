package g2

/** Holds the controller whose location service DeferredAction kind 0 stops updates on. */
interface ChoreographerHolder {
    val controller: Any?
}
