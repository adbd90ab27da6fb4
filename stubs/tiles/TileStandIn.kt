/*
 * Stand-in for the public raster map tile service (OpenStreetMap-style `/{z}/{x}/{y}.png`), which
 * cannot be reached here. A small server on okhttp's mockwebserver that draws each 256-pixel tile
 * it is asked for: a land colour that shifts with the tile's column and row, and a darker border,
 * so neighbouring tiles are told apart on screen. A tile outside the zoom's grid answers 404. The
 * app's offline map is pointed at it with the system property "tiles.url".
 */
package stubs.tiles

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.concurrent.CopyOnWriteArrayList
import javax.imageio.ImageIO
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import stubs.StandInServer
import okio.Buffer

class TileStandIn : StandInServer<TileStandIn>() {
    /** Every tile served, as "z/x/y", in order. */
    val served = CopyOnWriteArrayList<String>()

    /** The base URL to give the app, with its trailing slash. */
    fun baseUrl(): String = server.url("/").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val parts = request.requestUrl?.pathSegments.orEmpty()
        val z = parts.getOrNull(0)?.toIntOrNull()
        val x = parts.getOrNull(1)?.toIntOrNull()
        val y = parts.getOrNull(2)?.removeSuffix(".png")?.toIntOrNull()
        if (parts.size != 3 || z == null || x == null || y == null || z !in 0..22) return MockResponse().setResponseCode(404)
        val n = 1 shl z
        if (x !in 0 until n || y !in 0 until n) return MockResponse().setResponseCode(404)
        served.add("$z/$x/$y")
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(draw(x, y)))
    }

    private fun draw(x: Int, y: Int): ByteArray {
        val image = BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(214 + (x % 4) * 8, 226 - (y % 4) * 8, 196)
        g.fillRect(0, 0, 256, 256)
        g.color = Color(150, 160, 150)
        g.drawRect(0, 0, 255, 255)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
