/*
 * Supplies map tiles from a swappable tile source and reports its zoom limits from that source. It
 * counts completion calls so that onComplete fires at most once per source. Replacing the source
 * resets the counter and the stored error.
 */
package app.ui

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import app.push.events.DispatchActionHandler
import maptiles.Loader
import maptiles.TileLoader
import maptiles.TileProviderBase
import network.HttpClient
import tilesources.BasicTileSource
import tilesources.TileSource

class OkHttpTileProvider(tileSource: TileSource, val tileSpec: HttpClient, val cacheName: String, val onComplete: DispatchActionHandler) : TileProviderBase(4, 80) {
    /**
     * Volatile, so a source set on one thread is seen by threads that read the zoom limits.
     */
    @JvmField
    @Volatile
    var tileSource: TileSource = tileSource
    val loadedCount = AtomicInteger(0)
    val lastError = AtomicReference<Any?>(null)

    companion object {
        @JvmStatic
        fun onAllTilesLoaded(provider: OkHttpTileProvider, tileName: String, errorMessage: String) {
            // onComplete fires only when this call moves the count to exactly 3; the fourth and
            // later calls do nothing until setTileSource resets the count to 0.
            if (provider.loadedCount.incrementAndGet() == 3) {
                provider.onComplete.invoke(TileLoadError(tileName, errorMessage))
            }
        }
    }

    /**
     * The cast throws ClassCastException if the current source is not a BasicTileSource.
     */
    override fun getMaxZoom(): Int = (this.tileSource as BasicTileSource).maxZoom

    override fun getMinZoom(): Int = (this.tileSource as BasicTileSource).minZoom

    override fun getName(): String = "Sample OkHttp tiles"

    override fun getId(): String = "pushtt-map-tiles"

    override fun createLoader(): Loader = TileLoader(this, 5)

    override fun isCacheable(): Boolean = true

    override fun setTileSource(tileSource: TileSource) : Unit {
        this.tileSource = tileSource
        this.loadedCount.set(0)
        this.lastError.set(null)
    }
}
