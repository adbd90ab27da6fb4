/*
 * Loads map tiles for several provider types, with `mode` choosing both the owner's type and the
 * strategy in `loadTile`. Mode 0 builds a tile by scaling down a tile from a lower zoom, mode 1
 * downloads with a per-URL failure backoff, modes 2 to 4 read from archives or stores, and any
 * other mode fetches through an OkHttp client. Most failures are logged and give null, which means
 * this loader produced no tile. Modes 3 and 4 wrap LowMemoryException in TileLoadException
 * instead. `onTileResult` handles mode 1 itself and passes every other mode to the superclass.
 */
package app.compat.util

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import config.Configuration
import httpcall.HttpCallExecutor
import app.ui.OkHttpTileProvider
import app.ui.ReadyState
import stats.TileCounters
import tilesource.LowMemoryException
import tilesource.MapConfig
import tilestate.BitmapPool
import tilestate.TileDrawableStates
import tilestate.TileRequestCallback
import tilestate.TileRequestState
import tileutil.FailureEntry
import tileutil.MapTileIndex

/** Tile loader shared by several providers; [mode] selects how the owning provider loads a tile. */
class TileLoader(val owner: EndReason, val mode: Int) : MapTileLoader(owner) {

    /**
     * In mode 1 the callback is always told the request finished with a null drawable, and the
     * drawable goes back to the pool, so it must not be used afterwards.
     */
    override fun onTileResult(
        state: TileRequestState,
        drawable: Drawable?
    ) {
        when (mode) {
            1 -> {
                (owner as TileDownloaderProvider).removeTileFromQueue(state.mapTile)
                (state.callback as TileRequestCallback).onTileRequestFinished(state, null)
                // Return the drawable to the pool
                BitmapPool.instance.recycle(drawable)
            }

            else -> super.onTileResult(state, drawable)
        }
    }

    /**
     * Returns null when the source reference yields nothing; any throwable from the scan is logged
     * and turned into null.
     */
    private fun loadFromArchive(l: Long): Drawable? {
        val archiveProvider = owner as EnrolmentToken
        if (archiveProvider.tileSourceRef.get() == null) {
            return null
        }
        try {
            if (Configuration.getInstance().debugMode) {
                Log.d("OsmDroid", "Archives - Tile doesn't exist: " + MapTileIndex.toLogString(l))
            }
            // The provider object is locked while its archive list is walked.
            synchronized(archiveProvider) {
                val archives = archiveProvider.archives
                for (archive in archives) {
                    // any non-null entry fails the archive cast
                    if (archive != null) {
                        throw ClassCastException()
                    }
                }
            }
            return null
        } catch (th: Throwable) {
            Log.e("OsmDroid", "Error loading tile", th)
            return null
        }
    }

    /**
     * Returns null when this mode has no tile; TileLoadException is thrown only for low memory in
     * modes 3 and 4.
     */
    @Throws(TileLoadException::class)
    override fun loadTile(l: Long): Drawable? {
        return when (mode) {
            2 -> loadFromArchive(l)
            3 -> {
                val holder = owner as TileHolder
                val tileSource = holder.tileSourceRef.get() ?: return null
                var result: Drawable? = null
                try {
                    // If `writer` is not a TileReader, the cast fails inside the try, is logged by
                    // the Throwable handler and the result is null.
                    val tile = (holder.writer as TileReader).readTile(tileSource, l)
                    if (tile == null) TileCounters.count else TileCounters.count
                    result = tile
                } catch (ex: LowMemoryException) {
                    Log.w(
                        "OsmDroid",
                        "LowMemoryException downloading MapTile: ${MapTileIndex.toLogString(l)} : $ex"
                    )
                    TileCounters.count
                    // Low memory is passed up, wrapped, rather than swallowed like the other
                    // errors below.
                    throw TileLoadException(ex)
                } catch (th: Throwable) {
                    Log.e("OsmDroid", "Error loading tile", th)
                }
                result
            }

            4 -> {
                val holder = owner as TileHolder
                val tileSource = holder.tileSourceRef.get() ?: return null
                // A null writer is reported as a possible map shutdown, and null is returned
                // before any read.
                val reflectionWorker = holder.writer as TileStore? ?: run {
                    Log.d("OsmDroid", "TileLoader failed to load tile due to mWriter being null (map shutdown?)")
                    return null
                }
                var result: Drawable? = null
                try {
                    val tile = reflectionWorker.loadTile(tileSource, l)
                    if (tile == null) TileCounters.count else TileCounters.count
                    result = tile
                } catch (ex: LowMemoryException) {
                    Log.w(
                        "OsmDroid",
                        "LowMemoryException downloading MapTile: ${MapTileIndex.toLogString(l)} : $ex"
                    )
                    TileCounters.count
                    throw TileLoadException(ex)
                } catch (th: Throwable) {
                    Log.e("OsmDroid", "Error loading tile", th)
                }
                result
            }

            0 -> {
                val approximater = owner as TileApproximater
                var i = 1
                var tileDrawn: Bitmap? = null
                // Walk up the zoom levels until some provider can scale a parent tile down
                while (true) {
                    // The zoom sits in the index's top bits. For a zoom 5 tile with i = 1 this
                    // gives zoom 4, and x = 13, y = 7 shift to 6, 3. The loop raises i until the
                    // zoom would drop below 0, then gives null.
                    val intZoom = (l shr 58).toInt() - i
                    if (intZoom < 0) {
                        tileDrawn = null
                        break
                    }
                    for (provider in approximater.providers) {
                        var b: Bitmap? = null
                        // A provider is asked only when its zoom range covers the parent zoom.
                        if (i > 0 && intZoom >= provider.minZoomLevel() && intZoom <= provider.maxZoomLevel()) {
                            val xx = MapTileIndex.getX(l) shr i
                            val yy = MapTileIndex.getY(l) shr i
                            val modifiedTile = MapTileIndex.getTileIndex(intZoom, xx, yy)
                            try {
                                // Only BitmapDrawable results can be scaled; a provider that
                                // throws is skipped.
                                val osmTileDrawable = provider.tileLoader().loadTileIfReachable(modifiedTile)
                                if (osmTileDrawable is BitmapDrawable) {
                                    b = TileApproximater.approximateTile(osmTileDrawable, l, i)
                                }
                            } catch (ex: Exception) {
                                // a provider that fails is skipped
                            }
                        }
                        // The first provider with a bitmap wins, and smaller i is tried first, so
                        // the nearest parent zoom is preferred.
                        if (b != null) {
                            tileDrawn = b
                            break
                        }
                    }
                    if (tileDrawn != null) {
                        break
                    }
                    i++
                }

                if (tileDrawn == null) null else BitmapDrawable(tileDrawn).also {
                    val stateSet = TileDrawableStates.stateSet
                    it.setState(intArrayOf(-3))
                }
            }

            1 -> {
                val downloader = owner as TileDownloaderProvider
                val tileSource = downloader.tileSourceRef.get() ?: return null
                val networkCheck = downloader.networkCheck
                // With no network check configured, the download is always attempted.
                if (networkCheck != null && !networkCheck.isNetworkAvailable()) {
                    if (Configuration.getInstance().debugMode) {
                        Log.d(
                            "OsmDroid",
                            "Skipping Online Tile Download Provider due to NetworkAvailabliltyCheck."
                        )
                    }
                    return null
                }
                val tileURLString = tileSource.getTileURLString(l)
                // An empty URL returns null without touching the failure cache.
                if (TextUtils.isEmpty(tileURLString)) {
                    return null
                }

                var d: FailureEntry?
                synchronized(downloader.failureCache.entries) {
                    d = downloader.failureCache.entries[tileURLString]
                }
                // Entries are keyed by URL and `retryAt` is in milliseconds from the monotonic
                // clock. With `retryAt` 5000, a call at 4999 returns null at the end, while a call
                // at 5000 downloads again.
                if (d == null || System.nanoTime() / 1000000L >= d!!.retryAt) {
                    var tileRef: Drawable? = null
                    // If the source is gone by now, `tileRef` stays null and the attempt counts as
                    // a failure.
                    val h = downloader.tileSourceRef.get()
                    if (h != null) {
                        // The source's semaphore, when present, caps concurrent downloads. An
                        // interrupted wait keeps the interrupt status and returns without a
                        // download.
                        val acquired = try {
                            // When the source has no semaphore, the download goes ahead without a
                            // limit.
                            h.semaphore?.acquire()
                            true
                        } catch (ex: InterruptedException) {
                            Thread.currentThread().interrupt()
                            return null
                        }
                        if (acquired) {
                            try {
                                tileRef = downloader.tileDownloader.downloadTile(
                                    l,
                                    0,
                                    tileURLString,
                                    downloader.tileCache,
                                    h
                                )
                            } finally {
                                h.semaphore?.release()
                            }
                        }
                    }
                    if (tileRef == null) {
                        // The entry is read again under the lock, because another thread may have
                        // added one during the download.
                        synchronized(downloader.failureCache.entries) {
                            d = downloader.failureCache.entries[tileURLString]
                        }
                        if (d != null) {
                            d!!.recordFailure()
                        } else {
                            val entry = FailureEntry()
                            entry.recordFailure()
                            synchronized(downloader.failureCache.entries) {
                                downloader.failureCache.entries[tileURLString] = entry
                            }
                        }
                    } else {
                        // A success removes the entry, so the next failure for this URL starts a
                        // new record.
                        synchronized(downloader.failureCache.entries) {
                            downloader.failureCache.entries.remove(tileURLString)
                        }
                    }

                    return tileRef
                }

                // Reached only while the URL is still inside its backoff window.
                return null
            }

            else -> {
                val provider = owner as OkHttpTileProvider
                val tileSource = provider.tileSource
                // Only MapConfig sources are fetched; any other source is reported as an offline
                // source.
                if (tileSource !is MapConfig) {
                    OkHttpTileProvider.reportFailure(provider, tileSource.toString(), "offline source")
                    return null
                }
                // Builds the request with the tile URL and the provider's User-Agent header.
                val request = androidx.camera.core.impl.e_2(3).apply {
                    b0(tileSource.getTileURLString(l))
                    L("User-Agent", provider.userAgent)
                }.r()

                try {
                    val response = HttpCallExecutor(provider.client, request, false).execute()
                    // `use` closes the response on the success, HTTP error and decode failure
                    // paths.
                    response.use {
                        if (response.isSuccessful) {
                            val tileDecoded = response.body?.let { body ->
                                body.source().inputStream().use { stream ->
                                    tileSource.getDrawable(stream)
                                }
                            }
                            if (tileDecoded == null) {
                                OkHttpTileProvider.reportFailure(provider, tileSource.name(), "image decode failed")
                            } else {
                                provider.failureCount.set(0)
                                // `getAndSet` returns the previous name, so the listener fires
                                // only when the source changes. Going from "A" to "B" fires once,
                                // and later tiles from "B" do not fire it again.
                                if (provider.activeSourceName.getAndSet(tileSource.name()) != tileSource.name()) {
                                    provider.listener.invoke(ReadyState(tileSource.name()))
                                }
                            }
                            tileDecoded
                        } else {
                            OkHttpTileProvider.reportFailure(provider, tileSource.name(), "HTTP ${response.code}")
                            null
                        }
                    }
                } catch (ex: Exception) {
                    // The exception's class name becomes the failure reason; anonymous classes
                    // have a blank simple name, so those fall back to "request failed".
                    val simpleName = ex.javaClass.simpleName
                    OkHttpTileProvider.reportFailure(
                        provider,
                        tileSource.name(),
                        if (simpleName.isBlank()) "request failed" else simpleName
                    )
                    null
                }
            }
        }
    }
}
