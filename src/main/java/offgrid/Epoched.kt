package offgrid

/** A message that carries an epoch. */
interface Epoched {
    /** The message's epoch. */
    val epoch: Int
}
