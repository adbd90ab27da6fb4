package syveria

// A safety check awaits its answer until its grace period runs out; then it is escalated.
enum class AlarmState { AWAITING, ESCALATED }
