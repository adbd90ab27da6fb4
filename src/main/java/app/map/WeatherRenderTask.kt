/*
 * A Runnable whose mode selects one of five jobs on a WeatherRadarOverlay. Mode 0 is a render
 * worker: it drains pendingRender under renderLock and rasterizes each request into a square ARGB
 * bitmap from either a wind field or a gridded model. It posts that bitmap, with its corner quad,
 * back through the container as a RenderResultTask. Modes 1 to 3 are guarded one-line callbacks.
 * Any other mode reads the camera viewport and requests fresh data when the view reaches a new
 * tile key or no longer fits the loaded model.
 */
package app.map

import android.graphics.Bitmap
import app.render.RenderResultTask
import app.ui.MapLayer
import app.ui.MapLayerUtils
import app.ui.Offset
import app.ui.WeatherMapViewport
import kotlin.math.abs
import kotlin.math.max
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngQuad

class WeatherRenderTask(val owner: WeatherRadarOverlay, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                while (true) {
                    // Reading and nulling pendingRender inside the lock hands each request to
                    // exactly one pass of the loop.
                    val request = synchronized(owner.renderLock) {
                        val pending = owner.pendingRender
                        owner.pendingRender = null
                        pending
                    }
                    if (request == null) {
                        // In a second lock block, the worker clears renderScheduled and then
                        // re-reads the slot. A request that arrived between the two blocks goes
                        // back to enqueueRender rather than waiting with no worker.
                        synchronized(owner.renderLock) {
                            owner.renderScheduled = false
                            val again = owner.pendingRender
                            if (again != null && !owner.isDestroyed) {
                                owner.enqueueRender(again)
                            }
                        }
                        return
                    }
                    val nativeWind = request.nativeWind
                    val bitmap = if (nativeWind != null) {
                        // 320 already lies within 64..768, so size is 320 and the bitmap holds
                        // 102,400 pixels.
                        val size = 320.coerceIn(64, 768)
                        val pixels = IntArray(size * size)
                        val sample = Offset()
                        val longitudeSpan = nativeWind.longitudeSpan
                        val west = nativeWind.centerLongitude - longitudeSpan / 2.0
                        for (row in 0 until size) {
                            val north = nativeWind.north
                            val last = size - 1
                            // Rows run linearly from north at row 0 to south at row 319. With
                            // north 60 and south 40, row 160 sits at 60 - 20*160/319, about 49.97.
                            val latitude = north - (north - nativeWind.south) * row / last.coerceAtLeast(1)
                            for (column in 0 until size) {
                                // Columns run from west at column 0 to west plus the full
                                // longitudeSpan at column 319, centred on centerLongitude.
                                val longitude = column * longitudeSpan / last.coerceAtLeast(1) + west
                                // Points where sampleWind fails get colour 0 before pixelColor
                                // adjusts them by position.
                                val color = if (MapLayerUtils.sampleWind(nativeWind, latitude, longitude, sample)) {
                                    MapLayerUtils.colorFor(MapLayer.WIND, sample.value)
                                } else {
                                    0
                                }
                                pixels[row * size + column] = WeatherMapLayers.pixelColor(color, column, row, size, size)
                            }
                        }
                        val out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        out.setPixels(pixels, 0, size, 0, 0, size, size)
                        out
                    } else {
                        // A request with neither a wind field nor a model is skipped, and the loop
                        // takes the next pending request.
                        val model = request.model ?: continue
                        val frameIndex = request.frameIndex
                        val blend = request.blend
                        val layer = request.key.layer
                        val size = 320.coerceIn(64, 768)
                        val pixels = IntArray(size * size)
                        // frameIndex is clamped into the frame list, so 7 on a 5-frame model
                        // renders frame 4. An empty list gives a null frame and a blank bitmap.
                        val index = frameIndex.coerceIn(0, model.frames.lastIndex.coerceAtLeast(0))
                        val frame = model.frames.getOrNull(index)
                        if (frame == null) {
                            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        } else {
                            // The next frame, or the same frame at the end of the list, is the
                            // blend target, and blend is clamped to 0..1 before use.
                            val nextFrame = model.frames.getOrNull((index + 1).coerceAtMost(model.frames.lastIndex)) ?: frame
                            val values = MapLayerUtils.layerValues(frame, layer)
                            val nextValues = MapLayerUtils.layerValues(nextFrame, layer)
                            val step = MapLayerUtils.frameStep(frame.timestamp, nextFrame.timestamp)
                            // One four-slot scratch array is reused by precipitationAt for every
                            // pixel instead of allocating per point.
                            val buffer = DoubleArray(4)
                            val t = blend.coerceIn(0.0f, 1.0f)
                            for (row in 0 until size) {
                                val last = size - 1
                                val latitude = model.north - (model.north - model.south) * row / last.coerceAtLeast(1)
                                for (column in 0 until size) {
                                    val longitude = (model.east - model.west) * column / last.coerceAtLeast(1) + model.west
                                    // Precipitation is sampled with both frames and the frame
                                    // step. Other layers interpolate the two frames' values at the
                                    // point. A null value gets colour 0.
                                    val value: Number? = if (layer == MapLayer.PRECIPITATION) {
                                        MapLayerUtils.precipitationAt(model, frame, nextFrame, latitude, longitude, t, step, buffer, true)
                                    } else {
                                        MapLayerUtils.interpolate(
                                            MapLayerUtils.valueAt(model, values, latitude, longitude),
                                            MapLayerUtils.valueAt(model, nextValues, latitude, longitude),
                                            t
                                        )
                                    }
                                    pixels[row * size + column] = WeatherMapLayers.pixelColor(
                                        if (value != null) MapLayerUtils.colorFor(layer, value.toDouble()) else 0,
                                        column, row, size, size
                                    )
                                }
                            }
                            val out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                            out.setPixels(pixels, 0, size, 0, 0, size, size)
                            out
                        }
                    }
                    // The model quad lists corners north-west, north-east, south-east, south-west,
                    // matching row 0 at north and column 0 at west in the bitmap.
                    val quad = request.nativeWind?.let { WeatherMapLayers.fieldToQuad(it) }
                        ?: request.model?.let { model ->
                            LatLngQuad(
                                LatLng(model.north, model.west),
                                LatLng(model.north, model.east),
                                LatLng(model.south, model.east),
                                LatLng(model.south, model.west)
                            )
                        }
                    // A bitmap with no quad is recycled instead of posted, and the loop moves on.
                    if (quad == null) {
                        bitmap.recycle()
                        continue
                    }
                    owner.container.post(RenderResultTask(owner, request, bitmap, quad, 2))
                }
            }
            1 -> {
                if (!owner.isDestroyed) {
                    owner.onPressureUpdate.invoke()
                }
            }
            2 -> {
                val map = owner.map
                // Value layers refresh only while a map exists, the owner is live and valuesDirty
                // is set.
                if (map != null && !owner.isDestroyed && owner.valuesDirty) {
                    owner.updateValueLayers(map, owner.weatherData, true)
                }
            }
            3 -> {
                if (!owner.isDestroyed) {
                    owner.map?.s()
                }
            }
            else -> {
                val map = owner.map
                val view = owner.mapView
                if (map == null) return
                val snapshot = owner.weatherData ?: return
                // Nothing is requested without a map, weather data, valuesDirty set and a view
                // with positive size.
                if (owner.isDestroyed || !owner.valuesDirty || view.width <= 0 || view.height <= 0) return
                val center = map.d.d().target ?: return
                val bounds = map.c.f().L
                val latitude = center.latitude
                val longitude = center.longitude
                val south = bounds.latitudeSouth
                val north = bounds.latitudeNorth
                val west = bounds.longitudeWest
                val east = bounds.longitudeEast
                // Only finite camera values give a viewport
                val viewport = if (listOf(latitude, longitude, south, north, west, east).all { abs(it) <= Double.MAX_VALUE }) {
                    // Spans are capped at 160 and 359. A view from west 170 to east -170 across
                    // the antimeridian gives a width of -340, which adding 360 turns into 20.
                    val latitudeSpan = (north - south).coerceIn(0.0, 160.0)
                    val width = east - west
                    val longitudeSpan = (if (width < 0.0) width + 360.0 else width).coerceIn(0.0, 359.0)
                    // A zero span on either axis yields no viewport and the task returns.
                    if (latitudeSpan > 0.0 && longitudeSpan > 0.0) {
                        WeatherMapViewport(latitude, longitude, latitudeSpan, longitudeSpan)
                    } else {
                        null
                    }
                } else {
                    null
                } ?: return
                // The tile key is checked only when tiled frames exist and the layer is wind or
                // wind animation is on. Panning within one key fires nothing.
                if (snapshot.tiles?.frames?.isNotEmpty() == true && (snapshot.layer == MapLayer.WIND || snapshot.windAnimation)) {
                    val tileId = WeatherMapLayers.tileKey(
                        viewport.latitude,
                        viewport.longitude,
                        viewport.latitudeSpan,
                        viewport.longitudeSpan
                    )
                    if (tileId != owner.lastLayerId) {
                        owner.lastLayerId = tileId
                        owner.onTempUpdate.invoke(viewport)
                    }
                }

                snapshot.model?.let { model ->
                    val modelLatitudeSpan = model.north - model.south
                    val modelLongitudeSpan = model.east - model.west
                    // A model with a zero or negative span skips the edge and zoom checks and goes
                    // straight to the key comparison.
                    if (!(modelLatitudeSpan <= 0.0) && !(modelLongitudeSpan <= 0.0)) {
                        val latitudeSpan = viewport.latitudeSpan.coerceIn(0.0, 160.0)
                        val longitudeSpan = viewport.longitudeSpan.coerceIn(0.0, 359.0)
                        val halfLatitude = latitudeSpan / 2.0
                        val halfLongitude = longitudeSpan / 2.0
                        // Margins are 8% of the model span: a model 50 degrees tall gets 4-degree
                        // margins, so a view whose top passes north - 4 is near the edge.
                        val latitudeMargin = modelLatitudeSpan * 0.08
                        val longitudeMargin = 0.08 * modelLongitudeSpan
                        // New data is only needed near the model's edge or when the view is much smaller than the model
                        val nearEdge = viewport.latitude - halfLatitude < model.south + latitudeMargin ||
                            viewport.latitude + halfLatitude > model.north - latitudeMargin ||
                            viewport.longitude - halfLongitude < model.west + longitudeMargin ||
                            viewport.longitude + halfLongitude > model.east - longitudeMargin
                        // A view counts as zoomed in when the model span exceeds both a floor of
                        // 36 or 48 degrees and four times the view span. A 10-degree view over a
                        // 50-degree model qualifies, since 50 > max(36, 40).
                        val zoomedInLatitude = latitudeSpan > 0.0 && modelLatitudeSpan > max(36.0, latitudeSpan * 4.0)
                        val zoomedInLongitude = longitudeSpan > 0.0 && modelLongitudeSpan > max(48.0, longitudeSpan * 4.0)
                        // A view well inside a model that is not much larger than it returns
                        // without a request.
                        if (!nearEdge && !zoomedInLatitude && !zoomedInLongitude) {
                            return
                        }
                    }
                    val windId = WeatherMapLayers.tileKey(
                        viewport.latitude,
                        viewport.longitude,
                        viewport.latitudeSpan,
                        viewport.longitudeSpan
                    )
                    // onWindUpdate fires only when the key differs from lastDataKey, which is
                    // tracked separately from lastLayerId above.
                    if (windId != owner.lastDataKey) {
                        owner.lastDataKey = windId
                        owner.onWindUpdate.invoke(viewport)
                    }
                }
            }
        }
    }
}
