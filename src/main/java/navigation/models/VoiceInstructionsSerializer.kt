/*
 * Serializer for VoiceInstructions with one required Double and two optional strings. The
 * descriptor's three indices tie together the child serializers, the encode calls and the decode
 * cases. distanceAlongGeometry is written every time, while the two announcements are written only
 * when non-null or when defaults are requested. Decoding fills the locals either in fixed order or
 * by key, then passes them to the constructor.
 */
package navigation.models

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object VoiceInstructionsSerializer : GeneratedSerializer<VoiceInstructions> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("org.maplibre.navigation.core.models.VoiceInstructions", this, 3).also {
            // The false flag makes distanceAlongGeometry the one required element, and it uses a
            // primitive Double rather than a nullable serializer.
            it.addElement("distanceAlongGeometry", false)
            it.addElement("announcement", true)
            it.addElement("ssmlAnnouncement", true)
        }

    /**
     * The order must match the descriptor indices 0, 1 and 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        DoubleSerializer,
        StringSerializer.nullable,
        StringSerializer.nullable,
    )

    override fun serialize(encoder: Encoder, value: VoiceInstructions) {
        val desc = descriptor
        val ce = encoder.beginStructure(desc)
        val distanceAlongGeometry = value.distanceAlongGeometry
        val ssmlAnnouncement = value.ssmlAnnouncement
        val announcement = value.announcement
        // Encoded unconditionally, because the distance is required and is not nullable.
        ce.encodeDoubleElement(desc, 0, distanceAlongGeometry)
        // announcement and ssmlAnnouncement follow the same rule: each is skipped when null unless
        // the format encodes defaults.
        if (ce.shouldEncodeElementDefault(desc, 1) || announcement != null) ce.encodeNullableSerializableElement(
            desc,
            1,
            StringSerializer,
            announcement,
        )
        if (ce.shouldEncodeElementDefault(desc, 2) || ssmlAnnouncement != null) ce.encodeNullableSerializableElement(
            desc,
            2,
            StringSerializer,
            ssmlAnnouncement,
        )
        ce.endStructure(desc)
    }

    override fun deserialize(decoder: Decoder): VoiceInstructions {
        val desc = descriptor
        val cd = decoder.beginStructure(desc)
        var flag = true
        var i = 0
        // Starts at 0.0, so if the key never appears, the instruction is built with a distance of
        // 0.0.
        var distanceAlongGeometry = 0.0
        var ssmlAnnouncement: String? = null
        var announcement: String? = null
        if (cd.decodeSequentially()) {
            distanceAlongGeometry = cd.decodeDoubleElement(desc, 0)
            // 7 sets bits 0, 1 and 2, marking all three elements as read.
            i = 7
            announcement = cd.decodeNullableSerializableElement(desc, 1, StringSerializer, null)
            ssmlAnnouncement = cd.decodeNullableSerializableElement(desc, 2, StringSerializer, null)
        } else {
            // Loops over keys in input order until DECODE_DONE. Indices 0, 1 and 2 set bits 1, 2
            // and 4, and any other index throws UnknownFieldException.
            while (flag) {
                when (val j = cd.decodeElementIndex(desc)) {
                    CompositeDecoder.DECODE_DONE -> flag = false
                    0 -> {
                        distanceAlongGeometry = cd.decodeDoubleElement(desc, 0)
                        i = i or 1
                    }

                    1 -> {
                        // The current value is passed as the previous one, and the variable keeps
                        // what the last read of this key returned.
                        announcement = cd.decodeNullableSerializableElement(desc, 1, StringSerializer, announcement)
                        i = i or 2
                    }

                    2 -> {
                        ssmlAnnouncement =
                            cd.decodeNullableSerializableElement(desc, 2, StringSerializer, ssmlAnnouncement)
                        i = i or 4
                    }

                    else -> throw UnknownFieldException(j)
                }
            }
        }
        cd.endStructure(desc)
        // The constructor takes the distance, then announcement, then ssmlAnnouncement; this
        // differs from the order in which the locals were declared.
        return VoiceInstructions(distanceAlongGeometry, announcement, ssmlAnnouncement)
    }
}
