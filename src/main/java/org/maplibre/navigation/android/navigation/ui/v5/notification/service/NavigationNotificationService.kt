/*
 * A bound Android service that returns one shared binder and implements the route and visibility
 * listener callbacks as no-ops.
 */
package org.maplibre.navigation.android.navigation.ui.v5.notification.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.binder.MailBinder
import ime.RouteController
import route.progress.RouteListener
import route.progress.RouteProgress
import visibility.VisibilityListener

/**
 * Bound service whose route and visibility callbacks do nothing.
 */
open class NavigationNotificationService : Service(), RouteListener, VisibilityListener {
  /**
   * A single binder instance is created with the service and shared by all clients.
   */
  @JvmField val binder = MailBinder()

  /**
   * Every bind returns the same binder, whatever the intent holds.
   */
  final override fun onBind(intent: Intent): IBinder = binder

  final override fun onVisibilityChanged(show: Boolean) = Unit
  /**
   * Route progress updates are accepted and ignored.
   */
  final override fun onLocationUpdate(routeController: RouteController, routeProgress: RouteProgress) = Unit
}
