/*
 * Picks one font name for map labels from a style JSON document. parseFontStack walks the layers
 * in order, collects the string names in each layout's text-font array, skips layers whose stack
 * equals defaultFontStack, then prefers the first name containing "regular" or "book". Missing,
 * blank or malformed input gives fallbackFonts.
 */
package app.map

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object StyleFontParser {
    val fallbackFonts = arrayOf("Noto Sans Regular")
    val defaultFontStack = arrayOf("Open Sans Regular", "Arial Unicode MS Regular")
    val preferredWeight = Regex("""regular|book""", RegexOption.IGNORE_CASE)

    fun parseFontStack(styleJson: String?): Array<String> {
        // Null or blank text, unparseable JSON, a non-object root or a missing layers array all
        // return the fallback.
        val json = styleJson?.takeUnless { it.isBlank() } ?: return fallbackFonts
        val root = runCatching { Json.parseToJsonElement(json) }.getOrNull() as? JsonObject
            ?: return fallbackFonts
        val layers = root["layers"] as? JsonArray ?: return fallbackFonts
        val fonts = linkedSetOf<String>()
        for (layer in layers) {
            val layout = (layer as? JsonObject)?.get("layout") as? JsonObject ?: continue
            val fontNames = (layout["text-font"] as? JsonArray)
                ?.map { font ->
                    val primitive = font as? JsonPrimitive
                    // Non-string entries become null, which makes the blank check below skip the
                    // whole layer.
                    if (primitive?.isString == true) primitive.content else null
                }
                ?: continue
            // Skip layers with an unnamed font and layers that only use the default stack.
            if (fontNames.any { it.isNullOrBlank() }) continue
            if (fontNames == defaultFontStack.toList()) continue
            fontNames.filterNotNullTo(fonts)
        }
        // Case-insensitive: with "Roboto Medium" and "Roboto Regular" collected the result is
        // "Roboto Regular"; with only "Roboto Bold" it is "Roboto Bold", returned as a one-element
        // array.
        val selected = fonts
            .firstOrNull { it.contains(preferredWeight) }
            ?: fonts.firstOrNull()
        return selected?.let { arrayOf(it) } ?: fallbackFonts
    }
}
