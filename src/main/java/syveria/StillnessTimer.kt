package syveria

// The no-motion check's clock: when the current stillness began (null: none tracked yet) and which
// stillness already raised a check, for stillness of at least windowMs.
class StillnessTimer(@JvmField val windowMs: Long) {
  @JvmField var stillSince: Long? = null
  @JvmField var alertedFor: Long? = null
}
