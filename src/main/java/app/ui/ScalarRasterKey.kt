/*
 * Bundles twelve raster parameters into a data class whose generated equals and hashCode cover
 * every field.
 */
package app.ui

internal data class ScalarRasterKey(
    val modelIdentity: Int,
    val frameIndex: Int,
    val nextFrameIndex: Int,
    val blendStep: Int,
    val layer: MapLayer,
    val canvasWidth: Int,
    val canvasHeight: Int,
    val northWestX: Int,
    val northWestY: Int,
    val southEastX: Int,
    val southEastY: Int,
    val sampleStep: Int
)
