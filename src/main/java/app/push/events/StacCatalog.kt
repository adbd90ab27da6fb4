package app.push.events

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Walks Overture's public STAC catalog to the current building PMTiles URL.
 *
 * Each catalog node carries links saying where to go next. The network call
 * is passed in as a function from URL to response body.
 */
object StacCatalog {

  fun fetchBuildingTilesUrl(fetch: (String) -> String): String {
    val root = "https://stac.overturemaps.org/catalog.json"
    // 1. The root catalog lists releases; the one flagged latest is current.
    val releases = getLinks(Json.parseToJsonElement(fetch(root)).jsonObject)
    val current =
            releases.firstOrNull { it["latest"]?.jsonPrimitive?.booleanOrNull == true }
    // Throws when no release is flagged latest, rather than guessing one.
    val releaseUrl = resolveLink(root, "latest release", current)
    // 2. The release links its children; the buildings one is found by title or path.
    val collectionLinks = getLinks(Json.parseToJsonElement(fetch(releaseUrl)).jsonObject)
    // The title match is tried first; the href match covers a child whose title differs but whose
    // path names buildings.
    val buildings =
            collectionLinks.firstOrNull { link ->
              getStringField(link, "rel") == "child" &&
                      (getStringField(link, "title") == "buildings" ||
                              getStringField(link, "href")?.contains("/buildings/") == true)
            }
    val buildingsUrl = resolveLink(releaseUrl, "buildings catalog", buildings)
    // 3. The first pmtiles link of the buildings collection points at the tiles.
    val itemLinks = getLinks(Json.parseToJsonElement(fetch(buildingsUrl)).jsonObject)
    // Only the first pmtiles link is used; any later ones are ignored.
    val pmtiles = itemLinks.firstOrNull { getStringField(it, "rel") == "pmtiles" }
    return resolveLink(buildingsUrl, "building tiles", pmtiles)
  }

  fun getLinks(node: JsonObject): List<JsonObject> =
          node["links"]?.jsonArray?.map { it.jsonObject } ?: emptyList()

  // Reads a primitive field as a string.
  fun getStringField(obj: JsonObject, name: String): String? =
          obj[name]?.jsonPrimitive?.content

  // A link's href is resolved against the URL it came from.
  fun resolveLink(fromUrl: String, what: String, link: JsonObject?): String {
    // A missing link and a link without href both give the same "no link" error.
    val href = link?.let { getStringField(it, "href") } ?: throw IllegalStateException(
            "Overture catalog has no $what link",
    )
    // The href may be relative, so it is resolved against the URL of the document it came from;
    // newBuilder returns null when it cannot be parsed.
    val resolved = fromUrl.toHttpUrl().newBuilder(href)?.build()
    return resolved?.toString()
            ?: throw IllegalStateException("Overture catalog has an invalid $what link")
  }
}
