/*
 * Declares no members; it groups types such as CheckAgain.
 */
package app.push.events;

public interface RetryAction {
}
