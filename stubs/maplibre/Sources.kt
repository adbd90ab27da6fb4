/*
 * Stand-in for MapLibre's style sources and layers (org.maplibre.android.style.sources Source and
 * GeoJsonSource, org.maplibre.android.style.layers Layer, CircleLayer and LineLayer of the
 * android-sdk AAR), which are backed by native code that cannot run here. They keep the features
 * and the layer properties the app sets (PropertyFactory's values, from the AAR); nothing is drawn.
 */
package org.maplibre.android.style.sources

import org.maplibre.geojson.FeatureCollection

abstract class Source(val id: String)

class GeoJsonSource(id: String, features: FeatureCollection) : Source(id) {
    var features: FeatureCollection = features
        private set

    fun setGeoJson(features: FeatureCollection) {
        this.features = features
    }
}

/** A raster tile source: the tile addresses of its tile set ({z}/{x}/{y} templates), none fetched here. */
class RasterSource(id: String, val tileSet: org.maplibre.android.style.sources.TileSet, val tileSize: Int = 512) : Source(id)
