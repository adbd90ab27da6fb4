/*
 * Packs many small one-argument functions into one Function1 type. The id fixed at construction
 * selects the body, and each body casts its argument to the type it expects, so an argument of
 * another type throws. The bodies configure a Json builder and return Unit, delegate descriptor or
 * element work, test single characters, reshape strings, or run one blocking HTTP fetch. Any id
 * outside 0 to 28 reaches the else branch, which expects a String.
 */
package app.lambdas

import androidx.camera.core.impl.e_2
import app.push.events.HttpTimeouts
import app.push.events.RttMeasurement
import connection.HttpCallExecutor
import java.util.Locale
import kotlin.random.Random
import kotlinx.serialization.builtins.InstantComponentSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptorsKt
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElementSerializer
import kotlinx.serialization.json.JsonObject
import org.maplibre.geojson.utils.JsonKt
import push.app.core.Channel

/** Several small lambdas in one class; [id] selects which body runs. */
class MappedFunction(@JvmField val id: Int) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        return when (id) {
            0 -> InstantComponentSerializer.a(value as ClassSerialDescriptorBuilder)
            1 -> {
                val builder = value as JsonBuilder
                // Config cases return Unit so they fit builder-style lambdas. This one only lets
                // decoding skip unknown keys.
                builder.ignoreUnknownKeys = true
                Unit
            }
            2 -> {
                // The widest setup: it also writes default values, omits null properties and
                // accepts lenient JSON.
                val builder = value as JsonBuilder
                builder.encodeDefaults = true
                builder.explicitNulls = false
                builder.ignoreUnknownKeys = true
                builder.isLenient = true
                Unit
            }
            3 -> SerialDescriptorsKt.a(value as ClassSerialDescriptorBuilder)
            4 -> SerialDescriptorsKt.b(value as ClassSerialDescriptorBuilder)
            5 -> JsonElementSerializer.a(value as ClassSerialDescriptorBuilder)
            6 -> JsonObject.a(value as Map.Entry<*, *>)
            // nextInt covers the whole Int range, so the sum wraps for large draws and may be
            // negative.
            7 -> Random.nextInt() + 65536
            8 -> value == null
            9 -> { val v = value as Char; v == '-' }
            // Same test as case 9. Likewise, case 13 repeats case 12.
            10 -> { val v = value as Char; v == '-' }
            11 -> { val v = value as Char; (v == 'T' || v == 't') }
            12 -> { val v = value as Char; v == ':' }
            13 -> { val v = value as Char; v == ':' }
            14 -> { val v = value as Char; (v in '0'..'9') }
            15 -> JsonKt.a(value as JsonBuilder)
            16 -> {
                val builder = value as JsonBuilder
                builder.ignoreUnknownKeys = true
                builder.encodeDefaults = true
                builder.explicitNulls = false
                Unit
            }
            17 -> {
                // Two lowercase hex digits for one byte
                val byteValue = (value as Byte).toInt()
                "" + "0123456789abcdef"[(byteValue and 0xff) ushr 4] + "0123456789abcdef"[byteValue and 0xf]
            }
            18 -> {
                val entry = value as Map.Entry<*, *>
                "${entry.key}=${entry.value}"
            }
            // Locale.ROOT keeps the lowercasing independent of the device language.
            19 -> { (value as Channel).name().lowercase(Locale.ROOT) }
            20 -> {
                (value as Channel).key()
            }
            21 -> {
                val measurement = value as RttMeasurement
                "${measurement.name}=${measurement.durationMs}ms"
            }
            22 -> {
                val url = value as String
                val client = HttpTimeouts.clientConfig
                val builder = e_2(3)
                builder.b0(url)
                builder.D()
                val request = builder.r()
                // Runs the request synchronously on the calling thread. A non-success status or a
                // missing body throws, and use closes the response on every path.
                HttpCallExecutor(client, request, false).execute().use { response ->
                    if (!response.isSuccessful()) {
                        throw IllegalStateException("Overture catalog request failed (${response.code})")
                    }
                    val body = response.body ?: throw IllegalStateException("Overture catalog response was empty")
                    body.string()
                }
            }
            // False for empty and whitespace-only strings.
            23 -> !(value as String).isBlank()
            24 -> {
                val builder = value as JsonBuilder
                builder.ignoreUnknownKeys = true
                builder.explicitNulls = false
                Unit
            }
            25 -> { (value as String).trim() }
            26 -> { (value as String).startsWith("package:", false) }
            // For "package:a.b=c" this yields "a.b". Without the prefix, the whole string is kept
            // up to any '='.
            27 -> { (value as String).substringAfter("package:").substringBefore('=') }
            // Same as case 25.
            28 -> { (value as String).trim() }
            else -> { (value as String).length > 0 }
        }
    }
}
