/*
 * Supplies osmdroid with radar tiles for one frame by filling a URL template with the frame's path
 * and each tile's zoom, x and y.
 */
package app.ui

import org.osmdroid.util.MapTileIndex as TileMath
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase as MapConfig
import push.app.core.RadarFrame

/** Raster-tile provider backed by radar frames. */
class RadarTileProvider(
    frame: RadarFrame,
    val template: String,
) : MapConfig(
    "radar-${framePathOrTime(frame)}",
    0,
    7,
    256,
    ".png",
    arrayOf(template),
    null,
) {
    val path: String = frame.path

    /**
     * The zoom for {z} is read from the high bits of the packed tile index.
     */
    override fun getTileURLString(tileIndex: Long): String {
        val x = TileMath.getX(tileIndex)
        val y = TileMath.getY(tileIndex)
        return template
            .replace("{path}", path)
            .replace("{z}", (tileIndex shr 58).toInt().toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
    }

    private companion object {
        /**
         * Drops the last path segment, so a/b/c gives a/b; when that leaves a blank string, as /c
         * does, the frame time names the source instead.
         */
        fun framePathOrTime(frame: RadarFrame): String {
            val trimmed = frame.path.substringBeforeLast('/')
            return if (trimmed.isBlank()) {
                frame.time.toString()
            } else {
                trimmed
            }
        }
    }
}
