// Stand-in for Picasso's image dispatcher (com.squareup.picasso, minified `l_2`) and its utilities
// (`i0_2`), which app.compat.util.SystemBroadcastReceiver (kind 2) hands airplane-mode and
// connectivity changes to. No images are fetched: the dispatcher is its handler, which gets the
// messages the receiver sends.
package com.squareup.picasso

import android.os.Handler

/** The dispatcher: [h] receives what=9 (network info) and what=10 (airplane mode) messages. */
class l_2(@JvmField val h: Handler)

/** Picasso's utilities; [a] is the lock its dispatcher reads shared state under. */
object i0_2 {
    @JvmField
    val a = Any()
}
