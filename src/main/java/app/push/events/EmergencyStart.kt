/*
 * Stream event that wraps a single Emergency value.
 */
package app.push.events

import push.app.core.Emergency

data class EmergencyStart(val emergency: Emergency) : StreamEvent()
