package app.map

import android.view.View
import androidx.camera.core.impl.e_2
import bc.e0_2
import fc.i_2
import gb.a_2
import org.maplibre.android.maps.r0_2
import org.maplibre.android.maps.z_2
import app.nearby.v0_2

object MapViewBinder {
    val styleHttpClient: Lazy<e0_2> = lazy { e0_2() }

    fun applyStyle(
        view: View,
        readyMap: z_2,
        styleUrl: String,
        fetchStyle: Boolean,
        onFailure: a_2,
        onStyleLoaded: r0_2,
    ) {
        // Without fetching, the map loads the style straight from its URL.
        if (!fetchStyle) {
            // Let the map load the style straight from its URL.
            val styleBuilder = e_2(11)
            styleBuilder.M = styleUrl
            readyMap.r(styleBuilder, onStyleLoaded)
            return
        }
        val client = styleHttpClient.value
        // Otherwise the style is fetched over HTTP with a shared client created once on first use.
        val requestBuilder = e_2(3)
        requestBuilder.b0(styleUrl)
        val request: v0_2 = requestBuilder.r()
        // Fetch the style document first; the callback handles the response.
        i_2(client, request, false).f(e_2(view, onFailure, readyMap, onStyleLoaded, styleUrl, 14))
    }
}
