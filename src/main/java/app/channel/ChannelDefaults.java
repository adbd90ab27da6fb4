/*
 * Exposes one shared SynchronizedLazy, created when the class loads from a ScreenDefaults built
 * with argument 25.
 */
package app.channel;

import app.compat.util.WeatherUtils;
import app.ui.ScreenDefaults;

import lang.SynchronizedLazy;

public abstract class ChannelDefaults {
    public static final SynchronizedLazy screenDefaults = WeatherUtils.newSynchronizedLazy(new ScreenDefaults(25));
}
