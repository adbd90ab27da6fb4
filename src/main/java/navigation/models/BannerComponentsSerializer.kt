/*
 * Hand-written kotlinx.serialization serializer that maps BannerComponents to and from a
 * nine-field structure. The descriptor fixes each field's key and index, and childSerializers,
 * serialize and deserialize all rely on that same order. Serialization writes text and type every
 * time and writes the other seven fields only when they are set or when the format asks for
 * defaults. Deserialization either reads all fields in order or loops over whatever keys the input
 * holds. Either way it then builds the object from the collected locals.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object BannerComponentsSerializer : GeneratedSerializer<BannerComponents> {
    /**
     * Element indices 0 to 8 are the contract for every method below, and their order must match
     * the encode and decode calls. The false flag marks text and type as required. The other seven
     * are optional, and the key can differ from the property name: abbrPriority is read and
     * written as "abbr_priority".
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("org.maplibre.navigation.core.models.BannerComponents", this, 9).also {
        it.addElement("text", false)
        it.addElement("type", false)
        it.addElement("subType", true)
        it.addElement("abbr", true)
        it.addElement("abbr_priority", true)
        it.addElement("imageBaseURL", true)
        it.addElement("imageURL", true)
        it.addElement("directions", true)
        it.addElement("active", true)
    }

    /**
     * Returns one serializer per element in descriptor order. The nullable wrappers cover the
     * seven optional fields.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Indexed by element position; the !! on entries 1, 2 and 7 means those slots must hold
        // lazies, or a NullPointerException is thrown.
        val typeSerializers = BannerComponents.typeSerializers
        return arrayOf(StringSerializer, typeSerializers[1]!!.value as KSerializer<*>, (typeSerializers[2]!!.value as KSerializer<*>).nullable, StringSerializer.nullable, IntSerializer.nullable,
            StringSerializer.nullable, StringSerializer.nullable, (typeSerializers[7]!!.value as KSerializer<*>).nullable, BooleanSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, value: BannerComponents) {
        val desc = descriptor
        val ce = encoder.beginStructure(desc)
        val typeSerializers = BannerComponents.typeSerializers
        val text = value.text
        val active = value.active
        val directions = value.directions
        val imageURL = value.imageURL
        val imageBaseURL = value.imageBaseURL
        val abbrPriority = value.abbrPriority
        val abbr = value.abbr
        val subType = value.subType
        // Text and type are always encoded, because they are the two required elements.
        ce.encodeStringElement(desc, 0, text)
        ce.encodeSerializableElement(desc, 1, typeSerializers[1]!!.value as SerializationStrategy<BannerComponentType>, value.type)
        // Optional elements are skipped when null unless the format wants defaults encoded. For
        // example, with a null abbr and defaults off, no "abbr" key is written; with defaults on,
        // it is written as null.
        if (ce.shouldEncodeElementDefault(desc, 2) || subType != null) ce.encodeNullableSerializableElement(desc, 2,
            typeSerializers[2]!!.value as SerializationStrategy<BannerComponentType?>, subType)
        if (ce.shouldEncodeElementDefault(desc, 3) || abbr != null) ce.encodeNullableSerializableElement(desc, 3, StringSerializer, abbr)
        if (ce.shouldEncodeElementDefault(desc, 4) || abbrPriority != null) ce.encodeNullableSerializableElement(desc, 4, IntSerializer, abbrPriority)
        if (ce.shouldEncodeElementDefault(desc, 5) || imageBaseURL != null) ce.encodeNullableSerializableElement(desc, 5, StringSerializer, imageBaseURL)
        if (ce.shouldEncodeElementDefault(desc, 6) || imageURL != null) ce.encodeNullableSerializableElement(desc, 6, StringSerializer, imageURL)
        if (ce.shouldEncodeElementDefault(desc, 7) || directions != null) ce.encodeNullableSerializableElement(desc, 7,
            typeSerializers[7]!!.value as SerializationStrategy<List<String>?>, directions)
        if (ce.shouldEncodeElementDefault(desc, 8) || active != null) ce.encodeNullableSerializableElement(desc, 8, BooleanSerializer, active)
        ce.endStructure(desc)
    }

    /**
     * Every local starts as null, so any element missing from the input reaches the constructor as
     * null.
     */
    override fun deserialize(decoder: Decoder): BannerComponents {
        val desc = descriptor
        val cd = decoder.beginStructure(desc)
        val typeSerializers = BannerComponents.typeSerializers
        var flag = true
        // Bit n is set once element n has been read. For example, input holding only text and abbr
        // leaves 1 or 8, which is 9.
        var seen = 0
        var text: String? = null
        var type: BannerComponentType? = null
        var subType: BannerComponentType? = null
        var abbr: String? = null
        var abbrPriority: Int? = null
        var imageBaseURL: String? = null
        var imageURL: String? = null
        var directions: List<String>? = null
        var active: Boolean? = null
        // A format returns true here only when it will supply every element in descriptor order,
        // so each index is read once without asking which comes next.
        if (cd.decodeSequentially()) {
            text = cd.decodeStringElement(desc, 0)
            type = cd.decodeSerializableElement(desc, 1, typeSerializers[1]!!.value as DeserializationStrategy<BannerComponentType>, type)
            subType = cd.decodeNullableSerializableElement(desc, 2,
                typeSerializers[2]!!.value as DeserializationStrategy<BannerComponentType>, subType)
            abbr = cd.decodeNullableSerializableElement(desc, 3, StringSerializer, abbr)
            abbrPriority = cd.decodeNullableSerializableElement(desc, 4, IntSerializer, abbrPriority)
            imageBaseURL = cd.decodeNullableSerializableElement(desc, 5, StringSerializer, imageBaseURL)
            imageURL = cd.decodeNullableSerializableElement(desc, 6, StringSerializer, imageURL)
            directions = cd.decodeNullableSerializableElement(desc, 7, typeSerializers[7]!!.value as DeserializationStrategy<List<String>?>, directions)
            active = cd.decodeNullableSerializableElement(desc, 8, BooleanSerializer, active)
            // 511 is 2^9 - 1, meaning all nine element bits are marked as read.
            seen = 511
        } else {
            // decodeElementIndex yields the next key's index until DECODE_DONE. The variable
            // always holds what the last decode of that key returned, and an index outside 0..8
            // throws UnknownFieldException.
            while (flag) {
                when (val i = cd.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        text = cd.decodeStringElement(desc, 0)
                        seen = seen or 1
                    }

                    1 -> {
                        type = cd.decodeSerializableElement(
                            desc,
                            1,
                            typeSerializers[1]!!.value as DeserializationStrategy<BannerComponentType>,
                            type,
                        )
                        seen = seen or 2
                    }

                    2 -> {
                        subType = cd.decodeNullableSerializableElement(
                            desc,
                            2,
                            typeSerializers[2]!!.value as DeserializationStrategy<BannerComponentType>,
                            subType,
                        )
                        seen = seen or 4
                    }

                    3 -> {
                        abbr = cd.decodeNullableSerializableElement(desc, 3, StringSerializer, abbr)
                        seen = seen or 8
                    }

                    4 -> {
                        abbrPriority = cd.decodeNullableSerializableElement(desc, 4, IntSerializer, abbrPriority)
                        seen = seen or 16
                    }

                    5 -> {
                        imageBaseURL = cd.decodeNullableSerializableElement(desc, 5, StringSerializer, imageBaseURL)
                        seen = seen or 32
                    }

                    6 -> {
                        imageURL = cd.decodeNullableSerializableElement(desc, 6, StringSerializer, imageURL)
                        seen = seen or 64
                    }

                    7 -> {
                        directions = cd.decodeNullableSerializableElement(
                            desc,
                            7,
                            typeSerializers[7]!!.value as DeserializationStrategy<List<String>?>,
                            directions,
                        )
                        seen = seen or 128
                    }

                    8 -> {
                        active = cd.decodeNullableSerializableElement(desc, 8, BooleanSerializer, active)
                        seen = seen or 256
                    }

                    else -> throw UnknownFieldException(i)
                }
            }
        }
        // Must come after all element reads, so the decoder can close the structure that
        // beginStructure opened.
        cd.endStructure(desc)
        // The argument order must follow the BannerComponents constructor, not the order of the
        // local declarations.
        return BannerComponents(text, type, subType, abbr, abbrPriority, imageBaseURL, imageURL, directions, active)
    }
}
