package syveria

// What raised a safety check: a fall, a long stillness or a due check-in.
enum class LoneWorkerEvent { FALL, NO_MOTION, CHECK_IN }
