package app.dispatch2

/** State of an image being loaded: [ImageReady] with its bitmap, or [NoKey] when it can't be opened. */
interface ImageState
