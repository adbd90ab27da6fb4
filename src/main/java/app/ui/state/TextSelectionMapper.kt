/*
 * Holds shared empty callbacks, deletion functions and a scroller-position restorer. Each deletion
 * function turns a PreparedSelection into a DeleteAroundCommand: a count of characters before and
 * a count after the selection end. Most of them return null when the target offset can't be found.
 * The restorer rebuilds a ScrollerPosition from a saved two-item list.
 */
package app.ui.state

import app.chat.actions.Orientation
import app.ui.input.ApiResponse
import app.ui.input.DeleteAroundCommand
import app.ui.layout.LayoutPlacement
import app.ui.selection.PreparedSelection
import app.ui.text.TextLayout

/**
 * These callbacks ignore their argument and serve as empty defaults.
 */
internal val noOpTextLayout: (TextLayout) -> Unit = {}

internal val defaultTextLayout: (TextLayout) -> Unit = {}

internal val noOpPlacement: (LayoutPlacement) -> Unit = {}

internal val defaultPlacement: (LayoutPlacement) -> Unit = {}

internal val noOpValueChange: (ApiResponse) -> Unit = {}

// Deletes back to the preceding character break.
internal val deletePreviousChar: (PreparedSelection) -> DeleteAroundCommand? = { prepared ->
    val end = prepared.selection.end
    DeleteAroundCommand(end - TextBreaks.precedingBreak(end, prepared.annotatedText.text), 0)
}

// Deletes forward to the following character break, if there is one.
internal val deleteNextChar: (PreparedSelection) -> DeleteAroundCommand? = { prepared ->
    val nextBreak = TextBreaks.followingBreak(prepared.selection.end, prepared.annotatedText.text)
    if (nextBreak != -1) {
        // For example, with the end at 4 and the next break at 6, the two characters after the end
        // are deleted.
        DeleteAroundCommand(0, nextBreak - prepared.selection.end)
    } else {
        // A result of -1 means there is no following break, so no command is produced.
        null
    }
}

/**
 * Deletes back from the end to the previous word offset, or gives null if there is none. For
 * example, end 10 and offset 6 delete four characters before the end.
 */
internal val deletePreviousWord: (PreparedSelection) -> DeleteAroundCommand? = { prepared ->
    prepared.previousWordOffset()?.let { offset ->
        DeleteAroundCommand(prepared.selection.end - offset, 0)
    }
}

/**
 * Mirrors the previous-word case, deleting forward from the end up to the next word offset.
 */
internal val deleteNextWord: (PreparedSelection) -> DeleteAroundCommand? = { prepared ->
    prepared.nextWordOffset()?.let { offset ->
        DeleteAroundCommand(0, offset - prepared.selection.end)
    }
}

// Maps the selection into layout offsets to find its line start, then back to text offsets.
internal val deleteToLineStart: (PreparedSelection) -> DeleteAroundCommand? = { prepared ->
    val offsets = prepared.offsetTransformer
    val lineStart =
        prepared.layoutResult?.let { layout ->
            offsets.transformedToOriginal(
                layout.getLineStart(layout.getLineForOffset(offsets.originalToTransformed(prepared.selection.min))),
            )
        }
    lineStart?.let { offset ->
        DeleteAroundCommand(prepared.selection.end - offset, 0)
    }
}

/**
 * Deletes forward from the selection end to the line end, or gives null when that offset is
 * unknown.
 */
internal val deleteToLineEnd: (PreparedSelection) -> DeleteAroundCommand? = { prepared ->
    prepared.lineEndOffset()?.let { offset ->
        DeleteAroundCommand(0, offset - prepared.selection.end)
    }
}

// Restores a scroller position saved as [offset, isVertical].
internal val restoreScrollerPosition: (List<Any?>) -> ScrollerPosition = { values ->
    val orientation = if (values[1] as Boolean) Orientation.Vertical else Orientation.Horizontal
    val offset = values[0] as Float
    ScrollerPosition(orientation, offset)
}
