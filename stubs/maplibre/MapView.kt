/*
 * Stand-in for MapLibre's map view and map (org.maplibre.android.maps MapView, MapLibreMap and
 * Style of the android-sdk AAR), whose rendering is native code that cannot run here. No map is
 * drawn: the view keeps what the app sets on its map (the style's address, its sources with their
 * features and its layers with their properties, the camera) so that it can be read, and hands a
 * tap at a position to the map's click listeners. Being source classes, these take the AAR's
 * place in the build, with only the members the app calls.
 */
package org.maplibre.android.maps

import android.content.Context
import android.widget.FrameLayout
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.sources.Source

class MapView(context: Context) : FrameLayout(context) {
    /** The map this view shows. */
    val map = MapLibreMap()

    fun getMapAsync(callback: OnMapReadyCallback) {
        post { callback.onMapReady(map) }
    }

    /** A tap on the map at [point], as the gesture detector reports it. */
    fun tap(point: LatLng) {
        map.clickListeners.toList().any { it.onMapClick(point) }
    }

    fun onDestroy() {
        map.clickListeners.clear()
    }
}

class MapLibreMap internal constructor() {
    var style: Style? = null
        private set
    var cameraPosition: CameraPosition = CameraPosition.DEFAULT
    internal val clickListeners = ArrayList<OnMapClickListener>()

    /** The map's own controls (compass, logo, attribution): none are drawn here, so there are none to set. */
    val uiSettings: UiSettings? get() = null

    /** Sets the style at [uri] and, once it is there, hands it to [callback]; earlier sources and layers go with the old style. */
    fun setStyle(uri: String, callback: Style.OnStyleLoaded) {
        val loaded = Style(uri)
        style = loaded
        callback.onStyleLoaded(loaded)
    }

    fun addOnMapClickListener(listener: OnMapClickListener) {
        clickListeners += listener
    }

    fun interface OnMapClickListener {
        fun onMapClick(point: LatLng): Boolean
    }
}

class Style internal constructor(val uri: String) {
    val sources = ArrayList<Source>()
    val layers = ArrayList<Layer>()

    fun addSource(source: Source) {
        sources += source
    }

    fun addLayer(layer: Layer) {
        layers += layer
    }

    fun getSource(id: String): Source? = sources.firstOrNull { it.id == id }

    fun getLayer(id: String): Layer? = layers.firstOrNull { it.id == id }

    /** Adds [layer] just below the layer [below] (on top when there is none). */
    fun addLayerBelow(layer: Layer, below: String) {
        val at = layers.indexOfFirst { it.id == below }
        if (at < 0) layers += layer else layers.add(at, layer)
    }

    fun removeLayer(id: String): Boolean = layers.removeAll { it.id == id }

    fun removeSource(id: String): Boolean = sources.removeAll { it.id == id }

    /** The images the style's symbol layers can show, by name. */
    val images = LinkedHashMap<String, android.graphics.Bitmap>()

    fun addImage(name: String, image: android.graphics.Bitmap) {
        images[name] = image
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
