/*
 * Declares a single read-only text label that implementing types supply through getLabel.
 */
package app.ui;

public interface Labelled {
   String getLabel();
}
