package app.channel

/** Where a talk attempt of a [TalkAttemptSlot] came from: a held touch, or an accessibility action. */
enum class InputSource { TOUCH, ACCESSIBILITY }
