/*
 * Serializer for DirectionsWaypoint with two optional elements: a name string and a Point
 * location. The location's serializer comes lazily from DirectionsWaypoint.typeSerializers at
 * index 1. serialize omits null fields unless the format asks for defaults. deserialize reads
 * either in fixed order or by key, and leaves any absent field null.
 */
package navigation.models

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import org.maplibre.geojson.model.Point

object DirectionsWaypointSerializer : GeneratedSerializer<DirectionsWaypoint> {
    /**
     * Both elements are marked optional, so input without "name" or "location" still decodes.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("org.maplibre.navigation.core.models.DirectionsWaypoint", this, 2).also {
            it.addElement("name", true)
            it.addElement("location", true)
        }

    /**
     * Element order matches the descriptor, and both are nullable. Slot 0 of typeSerializers is
     * not read, and slot 1 must be non-null because of the !!.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val typeSerializers = DirectionsWaypoint.typeSerializers
        return arrayOf(StringSerializer.nullable, (typeSerializers[1]!!.value as KSerializer<*>).nullable)
    }

    override fun serialize(encoder: Encoder, value: DirectionsWaypoint) {
        val location = value.location
        val name = value.name
        val desc = descriptor
        val ce = encoder.beginStructure(desc)
        val typeSerializers = DirectionsWaypoint.typeSerializers
        // A null name is left out of the output unless shouldEncodeElementDefault asks for
        // defaults to be written.
        if (ce.shouldEncodeElementDefault(desc, 0) || name != null) ce.encodeNullableSerializableElement(
            desc,
            0,
            StringSerializer,
            name,
        )
        // The location goes through the lazily resolved Point serializer under the same
        // null-skipping rule.
        if (ce.shouldEncodeElementDefault(desc, 1) || location != null) ce.encodeNullableSerializableElement(
            desc,
            1,
            typeSerializers[1]!!.value as SerializationStrategy<Point?>,
            location,
        )
        ce.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): DirectionsWaypoint {
        val desc = descriptor
        val cd = decoder.beginStructure(desc)
        val typeSerializers = DirectionsWaypoint.typeSerializers
        var flag = true
        var j = 0
        var name: String? = null
        var location: Point? = null
        // In sequential mode both elements are read in index order with no previous value.
        if (cd.decodeSequentially()) {
            name = cd.decodeNullableSerializableElement(desc, 0, StringSerializer, null)
            location = cd.decodeNullableSerializableElement(desc, 1, typeSerializers[1]!!.value as DeserializationStrategy<Point?>, null)
            // 3 sets bits 0 and 1, marking both elements as read.
            j = 3
        } else {
            // Reads keys in any order until DECODE_DONE, and any index other than 0 or 1 throws
            // UnknownFieldException.
            while (flag) {
                when (val i = cd.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        name = cd.decodeNullableSerializableElement(desc, 0, StringSerializer, name)
                        j = j or 1
                    }

                    1 -> {
                        location = cd.decodeNullableSerializableElement(
                            desc,
                            1,
                            typeSerializers[1]!!.value as DeserializationStrategy<Point?>,
                            location,
                        )
                        j = j or 2
                    }

                    else -> throw UnknownFieldException(i)
                }
            }
        }
        cd.endStructure(desc)
        // A field missing from the input comes back as null in the waypoint.
        return DirectionsWaypoint(name, location)
    }
}
