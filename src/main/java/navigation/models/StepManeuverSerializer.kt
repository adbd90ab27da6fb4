/*
 * Converts StepManeuver values to and from any kotlinx.serialization format by hand, using seven
 * elements in a fixed index order that childSerializers, deserialize and serialize all share.
 * deserialize either reads every element in order or loops over whatever indices the decoder
 * reports, recording each index it finds in a bit mask that is handed to the StepManeuver
 * constructor. serialize always writes the location and both bearings, and writes the four
 * optional elements only when they are non-null or the format asks for defaults. Both directions
 * open the structure before their element calls and close it after them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package navigation.models

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.DoubleSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

import org.maplibre.geojson.model.Point

// Uses the plugin's internal descriptor and primitive serializers directly.
object StepManeuverSerializer : GeneratedSerializer<StepManeuver> {
    /**
     * The index each addElement call receives, 0 to 6, is the one used by every decode and encode
     * call below. The flag marks location and the two bearings as required and the rest as
     * optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("org.maplibre.navigation.core.models.StepManeuver", this, 7).apply {
            addElement("location", false)
            addElement("bearing_before", false)
            addElement("bearing_after", false)
            addElement("instruction", true)
            addElement("type", true)
            addElement("modifier", true)
            addElement("exit", true)
        }

    /**
     * Array positions must match the descriptor indices. The location, type and modifier
     * serializers come from StepManeuver's own lazy list, and the optional ones are wrapped with
     * nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = StepManeuver.childSerializers
        return arrayOf(serializers[0].value,
            DoubleSerializer,
            DoubleSerializer,
            StringSerializer.nullable,
            serializers[4].value.nullable,
            serializers[5].value.nullable,
            IntSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): StepManeuver {
        val descriptor1 = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor1)
        val serializers = StepManeuver.childSerializers

        var location: Point?
        var bearingBefore: Double
        var bearingAfter: Double
        var instruction: String?
        var type: StepType?
        var modifier: StepModifier?
        var exit: Int?
        // Bit mask of the elements that were present in the input
        var seen: Int

        // In sequential mode the format supplies every element in declaration order, so no index
        // lookup is done and all seven bits are set: 127 is binary 1111111.
        if (compositeDecoder.decodeSequentially()) {
            // All elements are read in declaration order
            location = compositeDecoder.decodeSerializableElement(descriptor1, 0, serializers[0].value)
            bearingBefore = compositeDecoder.decodeDoubleElement(descriptor1, 1)
            bearingAfter = compositeDecoder.decodeDoubleElement(descriptor1, 2)
            instruction = compositeDecoder.decodeNullableSerializableElement(descriptor1, 3, StringSerializer)
            type = compositeDecoder.decodeNullableSerializableElement(descriptor1, 4, serializers[4].value)
            modifier = compositeDecoder.decodeNullableSerializableElement(descriptor1, 5, serializers[5].value)
            exit = compositeDecoder.decodeNullableSerializableElement(descriptor1, 6, IntSerializer)
            seen = 127
        } else {
            // These are the starting values for elements the input leaves out, and the loop
            // overwrites only the elements it meets.
            location = null
            bearingBefore = 0.0
            bearingAfter = 0.0
            instruction = null
            type = null
            modifier = null
            exit = null
            seen = 0

            while (true) {
                // decodeElementIndex returns the next index present or DECODE_DONE, and each
                // branch sets bit 1 shl index. For example, input holding only location and type
                // ends with seen = 1 or 0x10 = 17.
                when (val index = compositeDecoder.decodeElementIndex(descriptor1)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        // The current value is passed back so the decoder can update it if the
                        // same key appears again.
                        location = compositeDecoder.decodeSerializableElement(descriptor1, 0, serializers[0].value, location)
                        seen = seen or 1
                    }
                    1 -> {
                        bearingBefore = compositeDecoder.decodeDoubleElement(descriptor1, 1)
                        seen = seen or 2
                    }
                    2 -> {
                        bearingAfter = compositeDecoder.decodeDoubleElement(descriptor1, 2)
                        seen = seen or 4
                    }
                    3 -> {
                        instruction =
                            compositeDecoder.decodeNullableSerializableElement(descriptor1, 3, StringSerializer, instruction)
                        seen = seen or 0x8
                    }

                    4 -> {
                        type =
                            compositeDecoder.decodeNullableSerializableElement(descriptor1, 4, serializers[4].value, type)
                        seen = seen or 0x10
                    }

                    5 -> {
                        modifier =
                            compositeDecoder.decodeNullableSerializableElement(descriptor1, 5, serializers[5].value, modifier)
                        seen = seen or 0x20
                    }

                    6 -> {
                        exit = compositeDecoder.decodeNullableSerializableElement(descriptor1, 6, IntSerializer, exit)
                        seen = seen or 0x40
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // endStructure follows the last element read and runs before StepManeuver is built.
        compositeDecoder.endStructure(descriptor1)

        // The mask goes first, followed by the seven values in descriptor order.
        return StepManeuver(seen, location, bearingBefore, bearingAfter, instruction, type, modifier, exit)
    }

    override fun serialize(encoder: Encoder, value: StepManeuver) {
        val descriptor1 = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor1)

        val serializers = StepManeuver.childSerializers
        // Location and both bearings are written every time, which matches their required flag in
        // the descriptor.
        compositeEncoder.encodeSerializableElement(descriptor1, 0, serializers[0].value, value.location)
        compositeEncoder.encodeDoubleElement(descriptor1, 1, value.bearingBefore)
        compositeEncoder.encodeDoubleElement(descriptor1, 2, value.bearingAfter)
        // Optional elements are skipped when null unless the format asks for defaults. Under
        // default settings, a maneuver with exit = null produces no exit key.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor1,
                3) || value.instruction != null
        ) compositeEncoder.encodeNullableSerializableElement(descriptor1, 3, StringSerializer, value.instruction)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor1,
                4) || value.type != null
        ) compositeEncoder.encodeNullableSerializableElement(descriptor1, 4, serializers[4].value, value.type)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor1,
                5) || value.modifier != null
        ) compositeEncoder.encodeNullableSerializableElement(descriptor1, 5, serializers[5].value, value.modifier)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor1,
                6) || value.exit != null
        ) compositeEncoder.encodeNullableSerializableElement(descriptor1, 6, IntSerializer, value.exit)

        compositeEncoder.endStructure(descriptor1)
    }
}
