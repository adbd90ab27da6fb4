package app.ui

import app.geo.TileMath
import app.map.MapConfig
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
    0,
) {
    /**
     * Kept separately so each tile URL uses the full frame path, while the config id uses only the
     * part before the last slash.
     */
    val path: String = frame.path

    override fun buildTileUrl(tileIndex: Long): String {
        val x = TileMath.x(tileIndex)
        val y = TileMath.y(tileIndex)
        return template
            .replace("{path}", path)
            .replace("{z}", (tileIndex shr 58).toInt().toString())
            .replace("{x}", x.toString())
            .replace("{y}", y.toString())
    }

    private companion object {
        fun framePathOrTime(frame: RadarFrame): String {
            // A path with no slash is returned whole by substringBeforeLast, so only a blank
            // result falls back to the frame time.
            val trimmed = frame.path.substringBeforeLast('/')
            return if (trimmed.isBlank()) {
                frame.time.toString()
            } else {
                trimmed
            }
        }
    }
}
