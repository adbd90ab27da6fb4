/*
 * Stand-in for MapLibre's entry point (org.maplibre.android.MapLibre of the android-sdk AAR, whose
 * getInstance starts the native file source, which cannot run here). It keeps the application
 * context, as the real one does, and starts nothing: no map is drawn here. Being a source class, it
 * takes the AAR's place in the build.
 */
package org.maplibre.android

import android.content.Context

class MapLibre private constructor(val context: Context) {
    companion object {
        private var instance: MapLibre? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MapLibre =
            instance ?: MapLibre(context.applicationContext).also { instance = it }
    }
}
