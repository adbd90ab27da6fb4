/*
 * Builds tile URLs by filling the template's {z}, {x} and {y} placeholders, for 256-pixel tiles
 * from zoom 0 to maxZoom.
 */
package app.ui

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase as MapConfig
import org.osmdroid.util.MapTileIndex as TileIndex

/**
 * Tile source whose URL template holds {z}, {x} and {y} placeholders.
 */
class WeatherTileProvider(
    maxZoom: Int,
    name: String,
    template: String,
    imageEnding: String?,
) : MapConfig(name, 0, maxZoom, 256, imageEnding, arrayOf(template), null) {
    val template: String = template

    override fun getTileURLString(key: Long): String {
        // Zoom sits in the key's top bits; for zoom 5, x 9, y 12, "a/{z}/{x}/{y}.png" becomes
        // "a/5/9/12.png".
        val zoom = (key shr 58).toInt().toString()
        val column = TileIndex.getX(key).toString()
        val row = TileIndex.getY(key).toString()
        return template
            .replace("{z}", zoom)
            .replace("{x}", column)
            .replace("{y}", row)
    }
}
