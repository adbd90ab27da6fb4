/*
 * Loads per-city temperature or wind samples for a set of hours, two hours at a time, and
 * publishes them into Compose state as each pair arrives. Both loaders share one cache, one sample
 * state and one selected-city state, and each casts the star-typed fields to the element type of
 * the series it loads. A call first records the city, then checks the mode and enabled flags,
 * pauses, and prunes stale points. It then walks the hour chunks, serving each one from the cache
 * when its key is present and otherwise requesting it with repeated attempts.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import push.app.core.OrgFacility
import push.app.ui.WeatherCityPoint
import push.app.ui.WeatherTemperatureSample
import push.app.ui.WeatherTemperatureSampleRequest
import push.app.ui.WeatherTemperatureSampleResponse
import push.app.ui.WeatherWindSample
import push.app.ui.WeatherWindSampleRequest
import push.app.ui.WeatherWindSampleResponse

class WeatherSeriesLoader(
    private val cityCode: String?,
    private val cache: LinkedHashMap<String, *>,
    private val allHours: List<Long>,
    private val cityPoints: List<WeatherCityPoint>,
    private val hourSlots: List<Long>,
    private val units: String?,
    private val selectedCityFlow: MutableState<String?>,
    private val samples: MutableState<*>,
    private val mode: MutableState<MapLayer>,
    private val enabled: MutableState<Boolean>,
    private val facility: OrgFacility,
) {
    suspend fun loadTemperatureSeries() {
        @Suppress("UNCHECKED_CAST")
        val cache = cache as LinkedHashMap<String, List<WeatherTemperatureSample>>
        @Suppress("UNCHECKED_CAST")
        val samples = samples as MutableState<List<WeatherTemperatureSample>>
        val cityCodeLocal = cityCode
        if (cityCodeLocal == null) return
        // On a city change, the sample list and the whole cache are reset before the mode check.
        // So even a call that then loads nothing leaves the state cleared for the new city.
        if (selectedCityFlow.value != cityCodeLocal) {
            selectedCityFlow.value = cityCodeLocal
            samples.value = emptyList()
            cache.clear()
        }
        if (mode.value != MapLayer.TEMPERATURE || !enabled.value || allHours.isEmpty() || cityPoints.isEmpty()) return
        delay(700)
        val cityKeys = cityPoints.map { it.key }.toHashSet()
        // Drops samples for points no longer in cityPoints, so they disappear before new data is
        // merged.
        samples.value = samples.value.filter { it.key in cityKeys }
        val hourSlotsLocal = hourSlots
        // Hours are de-duplicated and split into pairs; for example, allHours [1,2,3] and
        // hourSlots [3,4,5] give the chunks [1,2], [3,4] and [5].
        val chunks = (allHours + hourSlotsLocal).distinct().chunked(2)

        for (chunk in chunks) {
            val hoursKey = chunk.joinToString(",")
            // The key joins city, hours and units; for example, city "X", chunk [1,2] and units
            // "C" give "X:1,2:C", and null units appear as "null".
            val cacheKey = "$cityCodeLocal:$hoursKey:$units"
            val cached = cache[cacheKey]
            if (cached != null) {
                samples.value = MapLayerUtils.mergeTemperatureSamples(samples.value, cached)
                continue
            }

            val request = WeatherTemperatureSampleRequest(cityCodeLocal, chunk, cityPoints)
            var response: WeatherTemperatureSampleResponse? = null
            // Retry after each configured delay until a response for this city arrives
            for (delayMs in MapLayerUtils.frameLabels) {
                if (delayMs > 0) delay(delayMs)
                // Each attempt runs on the IO dispatcher with a fresh AsyncDataLoader, and a
                // failed Result becomes null, which counts as a miss.
                response = withContext(Dispatchers.IO) {
                    AsyncDataLoader(facility).loadTemperatureSamples(request)
                }.getOrNull()
                // A response tagged with another city is treated the same as no response.
                if (response != null && response.city == cityCodeLocal) break
            }
            // If every attempt missed, the chunk is neither cached nor merged, so a later call
            // requests it again.
            if (response == null || response.city != cityCodeLocal) continue
            cache[cacheKey] = response.samples
            samples.value = MapLayerUtils.mergeTemperatureSamples(samples.value, response.samples)
            // Keep at most 32 cached chunks, dropping the oldest first
            while (cache.size > 32) {
                // Removing the first key works because LinkedHashMap iterates in insertion order
                // and only new keys are inserted here.
                cache.remove(cache.keys.first())
            }
        }
    }
    /**
     * Follows the temperature loader step for step, but requires WIND mode and uses wind requests,
     * responses and merging over the same cache and state.
     */
    suspend fun loadWindSeries() {
        @Suppress("UNCHECKED_CAST")
        val cache = cache as LinkedHashMap<String, List<WeatherWindSample>>
        @Suppress("UNCHECKED_CAST")
        val samples = samples as MutableState<List<WeatherWindSample>>
        val cityCodeLocal = cityCode
        if (cityCodeLocal == null) return
        if (selectedCityFlow.value != cityCodeLocal) {
            selectedCityFlow.value = cityCodeLocal
            samples.value = emptyList()
            cache.clear()
        }
        if (mode.value != MapLayer.WIND || !enabled.value || allHours.isEmpty() || cityPoints.isEmpty()) return
        delay(700)
        val cityKeys = cityPoints.map { it.key }.toHashSet()
        samples.value = samples.value.filter { it.key in cityKeys }
        val hourSlotsLocal = hourSlots
        val chunks = (allHours + hourSlotsLocal).distinct().chunked(2)

        for (chunk in chunks) {
            val cacheKey = "$cityCodeLocal:${chunk.joinToString(",")}:$units"
            val cached = cache[cacheKey]
            if (cached != null) {
                samples.value = MapLayerUtils.mergeWindSamples(samples.value, cached)
                continue
            }

            val request = WeatherWindSampleRequest(cityCodeLocal, chunk, cityPoints)
            var response: WeatherWindSampleResponse? = null
            // Retry after each configured delay until a response for this city arrives
            for (delayMs in MapLayerUtils.frameLabels) {
                if (delayMs > 0) delay(delayMs)
                response = withContext(Dispatchers.IO) {
                    AsyncDataLoader(facility).loadWindSamples(request)
                }.getOrNull()
                if (response != null && response.city == cityCodeLocal) break
            }
            if (response == null || response.city != cityCodeLocal) continue
            cache[cacheKey] = response.samples
            samples.value = MapLayerUtils.mergeWindSamples(samples.value, response.samples)
            // Keep at most 32 cached chunks, dropping the oldest first
            while (cache.size > 32) {
                cache.remove(cache.keys.first())
            }
        }
    }
}
