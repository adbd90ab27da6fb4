package push.app.core

import kotlinx.serialization.json.Json

/** The app's JSON format for what it stores itself: unknown keys are ignored, defaults are written. */
val PushJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }
