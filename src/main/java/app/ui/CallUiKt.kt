package app.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.os.SystemClock
import android.view.Surface
import android.view.TextureView
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.delay
import kotlin.math.max
import tt.push.app.voice.CallEngine
import app.video.VideoTransform
import ui.Avatar
import app.dispatch2.AppHub as WfAppHub

/**
 * Call UI: status line, labeled mute/video/speaker toggles, red hang-up button, video fault
 * hint, plus the incoming-call prompt with decline/accept.
 */
@Composable
fun CallScreen() {
    // The Idle state renders nothing. Incoming gets the accept prompt, and every other state,
    // including Ended, uses the active layout so the end status and Close button can be shown.
    val engine = CallEngine
    when (engine.state) {
        CallEngine.State.Idle -> Unit
        CallEngine.State.Incoming -> IncomingCallContent()
        else -> ActiveCallContent()
    }
}

@Composable
fun ActiveCallContent() {
    val colors = AppTheme.colors
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val engine = CallEngine
    val peer = engine.peer
    val state = engine.state

    // Ticking clock for the call timer, restarted whenever the call state changes.
    val clock = remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    val now by clock
    // Keying on state restarts the loop on every state change, so the timer updates at once on
    // connect rather than up to a second later. The loop ends when the composable leaves or the
    // state changes.
    // While the call is active it also turns the peer's video off once no frame came for 1.5 s (PeerVideoRefresher).
    LaunchedEffect(state) { PeerVideoRefresher(clock).run() }
    // Busy while the call is connected, available again after it (CallEngineAction kind 2).
    LaunchedEffect(state == CallEngine.State.Active) { CallEngineAction(state == CallEngine.State.Active, 2).invoke() }
    val anchor = engine.connectedAtRealtime
    // This is null until the engine records a connect time. It is clamped at zero so a clock read
    // taken just before the anchor never shows a negative time.
    val elapsedSec = anchor?.let { ((now - it) / 1000).coerceAtLeast(0L) }
    val ended = state == CallEngine.State.Ended

    // Once the peer's camera is on, their video fills the screen and the info column
    // is replaced by a compact overlay.
    val peerVideoOn = state == CallEngine.State.Active && engine.peerVideoOn

    val status = when (state) {
        CallEngine.State.Outgoing -> "Calling…"
        CallEngine.State.Active ->
            if (elapsedSec != null) "%d:%02d".format(elapsedSec / 60, elapsedSec % 60) else "Connected"
        CallEngine.State.Ended -> engine.error ?: "Call ended"
        else -> ""
    }

    // The launcher is registered during composition, which the activity result API requires. It
    // cannot be created inside the click handler.
    val requestPerms = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        // Video is switched on only once the camera permission comes back granted.
        if (granted[Manifest.permission.CAMERA] == true) CallEngine.toggleVideo(context, lifecycleOwner)
    }

    // Org video policy defaults to on while no org config is loaded.
    val videoAllowed = WfAppHub.org?.settings?.calls?.video ?: true
    // Both the org policy and device capability must allow video before the Video toggle is shown.
    val canSendVideo = videoAllowed && engine.canSendVideo()

    // The background is black only while the peer video fills the screen, so letterboxing around
    // the remote view blends in.
    Box(modifier = Modifier.fillMaxSize().background(if (peerVideoOn) Color.Black else colors.background)) {
        // The remote view stays composed during the whole active call, even with the peer camera
        // off, so its surface is ready when video starts. The info column is drawn over it.
        if (state == CallEngine.State.Active) {
            DualModeInvoker(Modifier.fillMaxSize(), 0, 1).invoke(currentComposer, 0)
        }

        if (!peerVideoOn) {
            Column(
                modifier = Modifier.fillMaxSize().background(colors.background),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(14.dp))
                Text(
                    "ENCRYPTED — ONLY YOU TWO CAN HEAR THIS",
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .clip(CircleShape)
                        .background(colors.muted.copy(alpha = 0.12f))
                        .border(1.dp, colors.muted.copy(alpha = 0.42f), CircleShape)
                        .padding(horizontal = 14.dp, vertical = 7.dp),
                    color = colors.muted,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 0.08.em,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.weight(0.5f))
                Avatar(peer?.displayName ?: "?", peer?.avatarColor ?: "#FF8A00", 88.dp)
                Spacer(Modifier.height(14.dp))
                Text(peer?.displayName ?: "—", color = colors.text, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(
                    status,
                    modifier = Modifier.padding(top = 12.dp),
                    color = if (ended && engine.error != null) colors.danger else colors.textSecondary,
                    fontSize = 14.sp,
                    fontFamily = if (state != CallEngine.State.Active || elapsedSec == null) FontFamily.SansSerif else FontFamily.Monospace,
                )
                Spacer(Modifier.weight(1f))
            }
        } else {
            Column(modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(16.dp)) {
                Text("🔒 ENCRYPTED", color = colors.muted, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                Text(peer?.displayName ?: "—", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(status, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, fontFamily = FontFamily.Monospace)
            }
        }

        if (engine.videoOn) {
            DualModeInvoker(Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp), 0, 0).invoke(currentComposer, 0)
        }

        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Here only an explicit false counts as disabled, unlike videoAllowed above, which
            // treats a missing config as on.
            val videoDisabledByOrg = WfAppHub.org?.settings?.calls?.video == false
            // The hint is only shown when video isn't simply switched off by the org.
            val videoFault = engine.videoFault
                ?: if (!videoDisabledByOrg && (!engine.canSendVideo() || engine.videoUnsupported)) {
                    "This phone cannot send video. You can still see theirs."
                } else {
                    null
                }
            if (state == CallEngine.State.Active && videoFault != null) {
                Text(
                    videoFault,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp).padding(bottom = 12.dp),
                    color = colors.danger,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }

            if (state == CallEngine.State.Active) {
                // One row of toggles: Mute · [Video] · Speaker
                Row(modifier = Modifier.padding(bottom = 20.dp), verticalAlignment = Alignment.CenterVertically) {
                    LabeledToggle(
                        label = "Mute",
                        enabled = engine.muted,
                        onClick = { CallEngine.toggleMute() },
                    )
                    if (canSendVideo) {
                        Spacer(Modifier.width(16.dp))
                        LabeledToggle(
                            label = "Video",
                            enabled = engine.videoOn,
                            onClick = {
                                val hasAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                                    PackageManager.PERMISSION_GRANTED
                                val hasCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
                                    PackageManager.PERMISSION_GRANTED
                                if (hasAudio && hasCamera) CallEngine.toggleVideo(context, lifecycleOwner)
                                else requestPerms.launch(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA))
                            },
                        )
                    }
                    Spacer(Modifier.width(16.dp))
                    LabeledToggle(
                        label = "Speaker",
                        enabled = engine.speaker,
                        onClick = { CallEngine.toggleSpeaker() },
                    )
                }
            }

            // Full-width hang-up bar; turns into an outlined "Close" once the call has ended.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 40.dp)
                    .padding(bottom = 44.dp)
                    .height(64.dp)
                    .clip(RoundedCornerShape(32.dp))
                    .background(if (ended) colors.surface else Color(0xFFEF4444))
                    .then(if (ended) Modifier.border(1.dp, colors.border, RoundedCornerShape(32.dp)) else Modifier)
                    .clickable(onClick = CallEngineAction(ended, 0) as () -> Unit),
            ) {
                Text(
                    if (ended) "Close" else "End call",
                    color = if (ended) colors.textSecondary else Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

@Composable
fun IncomingCallContent() {
    val colors = AppTheme.colors
    val peer = CallEngine.peer

    Column(
        modifier = Modifier.fillMaxSize().background(colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.weight(0.4f))
        Text("ENCRYPTED CALL", color = colors.muted, fontSize = 13.sp, fontWeight = FontWeight.Bold, letterSpacing = 0.12.em)
        Spacer(Modifier.height(24.dp))
        Avatar(peer?.displayName ?: "?", peer?.avatarColor ?: "#FF8A00", 96.dp)
        Spacer(Modifier.height(16.dp))
        Text(peer?.displayName ?: "Unknown", color = colors.text, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(
            "messenger.example · end-to-end encrypted",
            modifier = Modifier.padding(top = 4.dp),
            color = colors.textMuted,
            fontSize = 12.sp,
        )
        Spacer(Modifier.weight(1f))
        Row(modifier = Modifier.padding(bottom = 52.dp), verticalAlignment = Alignment.CenterVertically) {
            CircleActionButton(
                label = "Decline",
                color = Color(0xFFEF4444),
                icon = "✕",
                onClick = { CallEngine.decline() },
            )
            Spacer(Modifier.width(72.dp))
            CircleActionButton(
                label = "Accept",
                color = Color(0xFF16A34A),
                icon = "✆",
                onClick = { CallEngine.accept() },
            )
        }
    }
}

/**
 * Remote peer video, drawn into a TextureView so that its matrix transform applies.
 */
@Composable
fun RemoteVideoView(modifier: Modifier) {
    // The transform is re-applied whenever the engine reports new video geometry.
    val geometry = CallEngine.videoGeometry
    AndroidView(
        factory = { ctx ->
            TextureView(ctx).apply {
                surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                    // The surface is published to the engine before the sink is attached, so the
                    // sink has a target as soon as frames begin arriving.
                    override fun onSurfaceTextureAvailable(t: SurfaceTexture, w: Int, h: Int) {
                        CallEngine.remoteSurface = Surface(t)
                        CallEngine.remoteTrack?.addSink(CallEngine.remoteSink)
                    }
                    override fun onSurfaceTextureSizeChanged(t: SurfaceTexture, w: Int, h: Int) = applyVideoTransform(
                        this@apply,
                        CallEngine.currentVideoWidth,
                        CallEngine.currentVideoHeight,
                        CallEngine.currentVideoRotation,
                    )
                    // Clears the engine's surface so nothing is drawn into a released texture;
                    // returning true lets the TextureView release the SurfaceTexture itself.
                    override fun onSurfaceTextureDestroyed(t: SurfaceTexture): Boolean {
                        CallEngine.remoteSurface = null
                        return true
                    }
                    override fun onSurfaceTextureUpdated(t: SurfaceTexture) = Unit
                }
                // Layout changes do not always come with a surface size change, so the transform
                // is recomputed here as well to follow the new view bounds.
                addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    applyVideoTransform(this, CallEngine.currentVideoWidth, CallEngine.currentVideoHeight, CallEngine.currentVideoRotation)
                }
            }
        },
        modifier = modifier,
        update = remember(geometry) {
            { view: TextureView ->
                applyVideoTransform(view, CallEngine.currentVideoWidth, CallEngine.currentVideoHeight, CallEngine.currentVideoRotation)
            }
        },
    )
}

@Composable
fun CircleActionButton(
    label: String,
    color: Color,
    icon: String,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(92.dp)
                .clip(RoundedCornerShape(46.dp))
                .background(color)
                .clickable(onClick = onClick),
        ) { Text(icon, color = Color.White, fontWeight = FontWeight.Bold, fontSize = 34.sp) }
        Text(label, modifier = Modifier.padding(top = 12.dp), color = colors.textSecondary, fontSize = 13.sp)
    }
}

/**
 * Picture-in-picture preview of the local camera.
 */
@Composable
fun LocalVideoPreview(modifier: Modifier) {
    Box(
        modifier = modifier
            .size(width = 100.dp, height = 140.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.Black),
    ) {
        // The transform is re-applied whenever the engine reports new video geometry.
        val geometry = CallEngine.videoGeometry
        AndroidView(
            factory = { ctx ->
                TextureView(ctx).apply {
                    surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                        // Mirrors the remote view. The local surface and sink are attached here
                        // and the local surface is cleared when destroyed.
                        override fun onSurfaceTextureAvailable(t: SurfaceTexture, w: Int, h: Int) {
                            CallEngine.localSurface = Surface(t)
                            CallEngine.localTrack?.addSink(CallEngine.localSink)
                        }
                        override fun onSurfaceTextureSizeChanged(t: SurfaceTexture, w: Int, h: Int) = applyVideoTransform(
                            this@apply,
                            CallEngine.currentVideoWidth,
                            CallEngine.currentVideoHeight,
                            CallEngine.currentVideoRotation,
                        )
                        override fun onSurfaceTextureDestroyed(t: SurfaceTexture): Boolean {
                            CallEngine.localSurface = null
                            return true
                        }
                        override fun onSurfaceTextureUpdated(t: SurfaceTexture) = Unit
                    }
                    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                        applyVideoTransform(this, CallEngine.currentVideoWidth, CallEngine.currentVideoHeight, CallEngine.currentVideoRotation)
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = remember(geometry) {
                { view: TextureView ->
                    applyVideoTransform(view, CallEngine.currentVideoWidth, CallEngine.currentVideoHeight, CallEngine.currentVideoRotation)
                }
            },
        )
    }
}

@Composable
fun LabeledToggle(
    label: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = AppTheme.colors
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(72.dp)
                .clip(RoundedCornerShape(36.dp))
                .background(if (enabled) colors.accent.copy(alpha = 0.16f) else colors.surface)
                .border(1.dp, if (enabled) colors.accent else colors.border, RoundedCornerShape(36.dp))
                .clickable(onClick = onClick),
        ) {
            Text(label, color = if (enabled) colors.accent else colors.textSecondary, fontWeight = FontWeight.Bold, fontSize = 11.sp)
        }
    }
}

/**
 * Cover-fits a video frame of the given size and rotation into the view, centered. The view
 * stretches the frame to its own bounds, so the scale is first undone back to the frame's size,
 * then the frame is rotated and scaled up until it covers the view on both axes.
 */
fun applyVideoTransform(view: TextureView, videoWidth: Int, videoHeight: Int, rotationDegrees: Int) {
    val w = view.width
    val h = view.height
    val g = if (w > 0 && h > 0 && videoWidth > 0 && videoHeight > 0) {
        // Normalizes any rotation into 0..359, so -90 becomes 270 and 450 becomes 90. Only 90 and
        // 270 swap the frame's axes.
        val rotation = (rotationDegrees % 360 + 360) % 360
        val sideways = rotation == 90 || rotation == 270
        val rotatedWidth = if (sideways) videoHeight.toFloat() else videoWidth.toFloat()
        val rotatedHeight = if (sideways) videoWidth.toFloat() else videoHeight.toFloat()
        val viewWidth = w.toFloat()
        val viewHeight = h.toFloat()
        // Example: a 640x480 frame rotated 90 into a 1080x1920 view gives scaleX 640/1080, scaleY
        // 480/1920, a rotated size of 480x640, and cover max(1080/480, 1920/640) = max(2.25, 3.0)
        // = 3.0, so the frame overflows the view horizontally and is cropped rather than
        // letterboxed.
        VideoTransform(
            videoWidth / viewWidth,
            videoHeight / viewHeight,
            rotation,
            max(viewWidth / rotatedWidth, viewHeight / rotatedHeight),
        )
    } else {
        null
    }
    if (g == null) return
    val cx = view.width / 2f
    val cy = view.height / 2f
    val matrix = Matrix()
    // The order of these three steps matters: the first scale undoes the view's stretch back to
    // frame pixels, the rotation must act on that unstretched shape, and the cover scale comes
    // last so it is uniform on the rotated result. All three pivot on the view center so the frame
    // stays centered.
    matrix.setScale(g.scaleX, g.scaleY, cx, cy)
    matrix.postRotate(g.rotation.toFloat(), cx, cy)
    val cover = g.coverScale
    matrix.postScale(cover, cover, cx, cy)
    view.setTransform(matrix)
}
