package app.ui

/** Whether a place's tropical-storm watch is monitored, and if so whether a system is active (MonitorStateMap). */
enum class MonitorState { NOT_MONITORED, CLEAR, ACTIVE }
