/*
 * Attaches a video decoder to a newly created surface for one inbound stream. It looks up the
 * stream in StreamRegistry, checks the codec, creates a decoder with the stream's size and
 * rotation, and stores it on the stream. A missing stream, unsupported codec or failed decoder
 * sets errorState to true.
 */
package app.channel

import android.util.Log
import android.view.Surface
import androidx.compose.runtime.MutableState
import app.video.CandidatesBlock
import app.video.CandidateHolder
import app.video.InboundStream
import app.video.VideoDecoders
import app.video.StreamRegistry
import app.video.CallMedia

internal class VideoSurfaceSetup(
    val config: InboundStream,
    val errorState: MutableState<Boolean>
) : suspend (CandidateHolder, Surface, Int, Int) -> Unit {
    override suspend fun invoke(holder: CandidateHolder, surface: Surface, surfaceWidth: Int, surfaceHeight: Int) {
        val channel = config.streamId
        val ch = StreamRegistry.streams[channel]
        if (ch != null) {
            if (!CallMedia.isSupported(ch.codec)) {
                Log.w("PushttVideo/View", "no decoder for " + ch.codec)
                errorState.value = true
            } else {
                // Non-positive sizes fall back to 480x360 per axis, e.g. width 0 and height 720
                // gives 480x720.
                val width = ch.width.let { s -> if (s > 0) s else 480 }
                val height = ch.height.let { h -> if (h > 0) h else 360 }
                val decoder = VideoDecoders.createDecoder(ch.codec, surface, width, height, ch.rotation)
                if (decoder != null) {
                    ch.decoder = decoder
                } else {
                    errorState.value = true
                }
            }
        } else {
            errorState.value = true
        }
        // Set after every outcome, including the error paths.
        holder.target.onCandidates = CandidatesBlock(config, 27)
    }
}
