package tt.push.app

import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/**
 * Stand-in for the phone's video hardware (a device; registered by `StartApp` and `CallTest`, declared by
 * [phoneVideo]): a front camera (sensor turned 270°) and H.264 codecs. Robolectric's MediaCodec has no input
 * surface (`createInputSurface` answers null): here an encoder's input surface is a Surface over a
 * SurfaceTexture, and each frame a camera posts into it is encoded as one Annex-B access unit of what was
 * drawn on it (an IDR slice first and every 30th frame, flagged as a key frame, else a non-IDR slice),
 * which comes out of the encoder as a device's would.
 */
@Implements(MediaCodec::class)
class PhoneVideo : ShadowMediaCodec() {
    private var frames = 0

    @Implementation
    protected fun createInputSurface(): Surface {
        val texture = SurfaceTexture(false)
        val surface = Surface(texture)
        // The canvas a camera draws on with lockCanvas (one per surface), kept to read each posted frame.
        val canvas = surface.lockCanvas(null).also { surface.unlockCanvasAndPost(it) }
        texture.setOnFrameAvailableListener({ encode(canvas) }, Handler(encoderThread.looper))
        return surface
    }

    private fun encode(canvas: Canvas) = runCatching {
        val drawn = Shadow.extract<ShadowCanvas>(canvas).let { it.getDrawnTextEvent(it.textHistoryCount - 1).text }
        val index = native_dequeueInputBuffer(0)
        if (index < 0) return@runCatching   // no free input buffer: the frame is dropped
        val key = frames++ % 30 == 0
        val unit = byteArrayOf(0, 0, 0, 1, if (key) 0x65 else 0x41) + drawn.toByteArray()
        getBuffer(true, index).put(unit)
        native_queueInputBuffer(index, 0, unit.size, frames * 66_000L, if (key) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0)
    }

    companion object {
        private val encoderThread = HandlerThread("h264-encoder").apply { start() }
    }
}

/** Declares the phone's video hardware: the front camera, and an H.264 encoder and decoder in MediaCodecList. */
fun phoneVideo() {
    val h264 = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 480)
    for (encoder in listOf(true, false)) ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
        .setName(if (encoder) "h264.encoder" else "h264.decoder").setIsEncoder(encoder)
        .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(h264).setIsEncoder(encoder)
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)).build()).build())
    val units = ShadowMediaCodec.CodecConfig(64 * 1024, 64 * 1024) { input, output -> output.put(input) }
    ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, units)
    ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC, units)
    val front = ShadowCameraCharacteristics.newCameraCharacteristics()
    shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
    shadowOf(front).set(CameraCharacteristics.SENSOR_ORIENTATION, 270)
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("1", front)
}
