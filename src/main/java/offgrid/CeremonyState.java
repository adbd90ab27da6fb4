package offgrid;

/**
 * The state of the floor.
 */
public abstract class CeremonyState {
}
