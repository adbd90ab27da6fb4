/*
 * Abstract class with no members, so it carries no state or behavior.
 */
package offgrid;

public abstract class LeaveReasonMap {
}
