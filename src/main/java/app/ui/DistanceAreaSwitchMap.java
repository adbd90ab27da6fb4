/*
 * Declares an empty abstract class with no members of its own.
 */
package app.ui;

public abstract class DistanceAreaSwitchMap {
}
