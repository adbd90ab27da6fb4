/*
 * Serializer for RestStop, whose only element is an optional "type" string. serialize writes the
 * key only when the value is non-null or the format encodes defaults. deserialize accepts that
 * key, or nothing, and returns a RestStop carrying the decoded string or null.
 */
package navigation.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object RestStopSerializer : GeneratedSerializer<RestStop> {
    /**
     * Element 0 is optional, so an empty structure decodes to a RestStop with a null type.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("org.maplibre.navigation.core.models.RestStop", this, 1).also {
            it.addElement("type", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer.nullable)

    override fun serialize(encoder: Encoder, value: RestStop) {
        val type = value.type
        val desc = descriptor
        val ce = encoder.beginStructure(desc)
        // A null type is omitted unless shouldEncodeElementDefault returns true, in which case it
        // is written as null.
        if (ce.shouldEncodeElementDefault(desc, 0) || type != null) ce.encodeNullableSerializableElement(
            desc,
            0,
            StringSerializer,
            type,
        )
        ce.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): RestStop {
        val desc = descriptor
        val cd = decoder.beginStructure(desc)
        var flag = true
        var seen = 0
        var type: String? = null
        // Sequential mode reads element 0 directly, with no previous value, and marks it as seen
        // up front.
        if (cd.decodeSequentially()) {
            seen = 1
            type = cd.decodeNullableSerializableElement(desc, 0, StringSerializer, null)
        } else {
            while (flag) {
                when (val i = cd.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        // If the key appears more than once, type keeps whatever the last decode
                        // returned.
                        type = cd.decodeNullableSerializableElement(desc, 0, StringSerializer, type)
                        seen = 1
                    }

                    else -> throw UnknownFieldException(i)
                }
            }
        }
        cd.endStructure(desc)
        // The value is null when the input had no "type" key.
        return RestStop(type)
    }
}
