/*
 * Routes several screen callbacks through one function type, choosing the work by owner and
 * casting subject, extra and the argument to the types that branch expects. The branches cover a
 * weather map view update, an audio level readout, a permission result for a pending URI, an
 * effect that clears notifications and connects a channel, and a video surface hookup.
 */
package app.ui

import android.net.Uri
import android.view.View
import androidx.compose.foundation.AndroidExternalSurfaceScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import app.channel.AudioDirection
import app.channel.VideoSurfaceSetup
import app.dispatch2.AppHub
import app.dispatch2.ShareUriAction
import app.push.events.ChannelTarget
import app.push.events.ConnectionTarget
import app.video.InboundStream
import kotlinx.coroutines.launch
import tt.push.app.maplibre.MapLibreWeatherMapRenderer
import tt.push.app.voice.AudioLevel

class ScreenCallback(
    val owner: Int,
    val subject: Any?,
    val extra: Any?,
) : (Any?) -> Any {
    override fun invoke(arg: Any?): Any {
        when (owner) {

            0 -> {
                val radars = subject as MapLibreWeatherMapRenderer
                val state = extra as MapRenderState

                val view = arg as View
                // Views the renderer does not track, and overlays already destroyed, are left
                // untouched.
                val overlayRef = radars.mapsByView[view] ?: return Unit
                val renderSatellite = state.threeD
                val glowRadar = state.lightMap
                if (overlayRef.isDestroyed) return Unit
                // The stored state serves as a fingerprint. A different model clears lastSourceId
                // and different tiles clear lastLayerId, so those get rebuilt. Turning wind
                // animation on (false before, true now) also clears the layer id, but turning it
                // off does not.
                val previousFingerprint = overlayRef.weatherData
                val modelChanged = previousFingerprint?.model != state.model
                val layerChanged = previousFingerprint?.tiles != state.tiles ||
                    (!(previousFingerprint?.windAnimation ?: false) && state.windAnimation)
                overlayRef.weatherData = state
                if (modelChanged) overlayRef.lastSourceId = null
                if (layerChanged) overlayRef.lastLayerId = null
                overlayRef.weatherView.update(state)
                val currentMap = overlayRef.map
                // The state is stored and the weather view updated before this check, so both
                // happen even when no map is attached.
                if (currentMap == null) return Unit
                // A change in any of these style inputs needs the map style to be loaded again.
                val styleNeedsReload = overlayRef.styleLoaded != glowRadar ||
                    overlayRef.reuseStyle != renderSatellite ||
                    overlayRef.hasRadarSite != state.showRadarSite
                if (styleNeedsReload) {
                    overlayRef.loadStyle(currentMap, glowRadar, renderSatellite)
                } else if (overlayRef.valuesDirty) {
                    overlayRef.applyWeatherFrame(currentMap, state)
                    overlayRef.scheduleUpdate(currentMap, state, false)
                    if (modelChanged || layerChanged) {
                        overlayRef.mapView.removeCallbacks(overlayRef.valueRunnable)
                        overlayRef.mapView.postDelayed(overlayRef.valueRunnable, 0L)
                    }
                }
                return Unit
            }

            1 -> {
                val level = subject as MutableFloatState
                val direction = extra as AudioDirection
                level.floatValue =
                    if (direction == AudioDirection.TX) AudioLevel.tx
                    else AudioLevel.rx
                return Unit
            }

            2 -> {
                val vm = subject as ConnectionTarget
                val pendingUri = extra as MutableState<String?>
                val granted = arg as Boolean
                // The pending URI is cleared whatever the result, so a denied request drops it.
                val targetUri = pendingUri.value?.let(Uri::parse)
                pendingUri.value = null
                if (granted && targetUri != null) {
                    AppHub.scope.launch(block = ShareUriAction(vm, targetUri, null))
                }
                return Unit
            }

            3 -> {
                val alertId = subject as String
                val type = extra as ConnectionTarget
                val effectScope = arg as DisposableEffectScope
                AppHub.clearNotifications(alertId)
                AppHub.refreshConversation(type)
                (type as? ChannelTarget)?.let { channelVm ->
                    val channel = channelVm.channel
                    // The channel is connected only when it is not already marked connected, and a
                    // missing entry counts as not connected.
                    if (AppHub.connectedChannels[channel.id()] != true) {
                        AppHub.setChannelConnected(channel, true)
                    }
                }
                // The dispose handler is empty, so nothing is undone when the effect leaves
                // composition.
                return effectScope.onDispose { }
            }

            else -> {
                val stream = subject as InboundStream
                val frameState = extra as MutableState<Any?>
                val surfaceScope = arg as AndroidExternalSurfaceScope
                surfaceScope.onSurface(VideoSurfaceSetup(stream, frameState, null))
                return Unit
            }
        }
    }
}
