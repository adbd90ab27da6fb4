package decoder

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Reads a readsb / dump1090 `aircraft.json` document. */
object AircraftJson {
    /** How many aircraft the document lists, or null when it has no `aircraft` array. */
    fun countAircraft(root: JsonElement): Int? = ((root as? JsonObject)?.get("aircraft") as? JsonArray)?.size
}
