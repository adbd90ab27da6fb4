package app.video

/**
 * How a video frame sits in its view: [scaleX] and [scaleY] undo the view's stretch back to the
 * frame's size, [rotation] (degrees) turns it upright and [coverScale] scales it until it covers
 * the view.
 */
data class VideoTransform(val scaleX: Float, val scaleY: Float, val rotation: Int, val coverScale: Float)
