package offgrid;

/** A message that carries an epoch. */
public interface Epoched {
    /** The message's epoch. */
    int epoch();
}
