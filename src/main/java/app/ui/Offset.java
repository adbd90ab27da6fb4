/*
 * Mutable holder for an x offset, a y offset and a scale, all starting at zero.
 */
package app.ui;

public final class Offset {
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public double scale = 0.0;
}
