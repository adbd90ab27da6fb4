package app.ui

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/** The boolean [key] of the settings block [block] in [settings]; a missing block, flag or non-boolean counts as off. */
internal fun jsonFlag(block: String, key: String, settings: JsonObject): Boolean =
    ((settings[block] as? JsonObject)?.get(key) as? JsonPrimitive)?.booleanOrNull ?: false
