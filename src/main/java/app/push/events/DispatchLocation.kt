/*
 * Wraps a dispatch ride location so it can travel as a stream event.
 */
package app.push.events

import push.app.core.DispatchRideLocation

data class DispatchLocation(val location: DispatchRideLocation) : StreamEvent()
