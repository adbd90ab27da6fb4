/* Stand-in for MapLibre's style layers: see Sources.kt. */
package org.maplibre.android.style.layers

abstract class Layer(val id: String, val sourceId: String) {
    /** Each property set on the layer, by its style name. */
    val properties = LinkedHashMap<String, Any?>()

    fun setProperties(vararg values: PropertyValue<*>) {
        values.forEach { properties[it.name] = it.value }
    }
}

class CircleLayer(id: String, sourceId: String) : Layer(id, sourceId) {
    fun withProperties(vararg values: PropertyValue<*>): CircleLayer = apply { setProperties(*values) }
}

class LineLayer(id: String, sourceId: String) : Layer(id, sourceId) {
    fun withProperties(vararg values: PropertyValue<*>): LineLayer = apply { setProperties(*values) }
}

class SymbolLayer(id: String, sourceId: String) : Layer(id, sourceId)

/** A raster layer: the tiles of a raster source, drawn with the opacity its properties give. */
class RasterLayer(id: String, sourceId: String) : Layer(id, sourceId) {
    fun withProperties(vararg values: PropertyValue<*>): RasterLayer = apply { setProperties(*values) }
}
