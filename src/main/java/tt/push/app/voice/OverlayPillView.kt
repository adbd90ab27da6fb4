package tt.push.app.voice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.TextView
import app.push.events.ConnectionTarget

/** [color] with its alpha replaced by [alpha] (0..1). */
internal fun withAlpha(color: Int, alpha: Float): Int = color.withAlpha(alpha)

/**
 * One floating push-to-talk pill: the target's badge, title and state line on a drag surface, and
 * the mic button. Accessibility gets the talk toggle and actions to remove the pill or move it to
 * the next corner.
 */
class OverlayPillView(
    context: Context,
    private val density: Float,
    private val onRemove: () -> Unit,
    private val onNextCorner: () -> Unit,
    private val onAccessibilityTalk: () -> Boolean,
) : LinearLayout(context) {

    private val identity = OverlayIdentityView(context, density)
    private val title = TextView(context)
    private val subtitle = TextView(context)
    private val surfaceBackground = GradientDrawable()
    private var talkInputEnabled = true
    private var dragging = false

    /** Everything but the mic: touching it moves the pill. */
    val dragSurface: LinearLayout = LinearLayout(context)

    /** Hold to talk. */
    val micButton: View = OverlayMicView(context, density)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val pad = (8 * density).toInt()
        setPadding(pad, pad, pad, pad)
        surfaceBackground.cornerRadius = 32 * density
        surfaceBackground.setStroke((1 * density).toInt().coerceAtLeast(1), 0xFF3A3F4B.toInt())
        surfaceBackground.setColor(0xF2171A20.toInt())
        background = surfaceBackground
        elevation = 8 * density

        dragSurface.orientation = HORIZONTAL
        dragSurface.gravity = Gravity.CENTER_VERTICAL
        val badge = (40 * density).toInt()
        // The drag grip (GripDotsView) at the surface's leading edge.
        dragSurface.addView(GripDotsView(context, density), LayoutParams((12 * density).toInt(), badge))
        dragSurface.addView(identity, LayoutParams(badge, badge))
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        title.setTextColor(Color.WHITE)
        title.textSize = 14f
        title.maxLines = 1
        title.ellipsize = TextUtils.TruncateAt.END
        subtitle.setTextColor(0xFFD9DBDF.toInt())
        subtitle.textSize = 10f
        subtitle.maxLines = 1
        subtitle.ellipsize = TextUtils.TruncateAt.END
        texts.addView(title)
        texts.addView(subtitle)
        dragSurface.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            leftMargin = pad
            rightMargin = pad
        })
        addView(dragSurface, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        val mic = (48 * density).toInt()
        addView(micButton, LayoutParams(mic, mic))

        micButton.contentDescription = "Push to talk"
        micButton.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                // A click from an accessibility service toggles talk instead of needing a hold.
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    if (!talkInputEnabled) return false
                    val talking = onAccessibilityTalk()
                    (micButton as OverlayMicView).accessibilityTalking = talking
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        }
        dragSurface.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(ACTION_REMOVE, "Remove floating push-to-talk"))
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(ACTION_NEXT_CORNER, "Move to next corner"))
            }

            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean =
                when (action) {
                    ACTION_REMOVE -> { onRemove(); true }
                    ACTION_NEXT_CORNER -> { onNextCorner(); true }
                    else -> super.performAccessibilityAction(host, action, args)
                }
        }
    }

    /**
     * Shows [target] (or, without one, [fallbackTitle] and [statusLabel]) in [presentation]
     * state. [canStartTalk] says whether a press may start talking now; [stateLabel] replaces the
     * usual state line.
     */
    fun bind(
        target: ConnectionTarget?,
        presentation: OverlayPresentation,
        accent: Int,
        fallbackTitle: String,
        statusLabel: String?,
        canStartTalk: Boolean,
        stateLabel: String?,
    ) {
        val ui = target.toOverlayUi(accent, fallbackTitle, statusLabel)
        identity.bind(ui)
        title.text = ui.title
        subtitle.text = stateLabel ?: ui.subtitleFor(presentation)
        val voice = talkInputEnabled && ui.allowsVoice && (canStartTalk || presentation != OverlayPresentation.IDLE)
        (micButton as OverlayMicView).bind(presentation, voice, accent)
        dragSurface.contentDescription = "${ui.title}, ${subtitle.text}"
    }

    fun setLocallyPressed(pressed: Boolean) {
        (micButton as OverlayMicView).locallyPressed = pressed && talkInputEnabled
    }

    /** Dragging lifts the pill; over the trash it fades to show it will be removed. */
    fun setDragging(dragging: Boolean, overTrash: Boolean = false) {
        this.dragging = dragging
        surfaceBackground.setColor(if (dragging) 0xFA20242C.toInt() else 0xF2171A20.toInt())
        alpha = if (dragging && overTrash) 0.55f else 1f
        elevation = (if (dragging) 16 else 8) * density
    }

    /** The pill is going away: the mic stops taking input. */
    fun disableTalkInput() {
        talkInputEnabled = false
        micButton.setOnTouchListener(null)
        (micButton as OverlayMicView).locallyPressed = false
        micButton.isEnabled = false
    }

    private companion object {
        // Custom action ids, outside the range of the platform's standard actions.
        const val ACTION_REMOVE = 0x7f0f0001
        const val ACTION_NEXT_CORNER = 0x7f0f0002
    }
}
