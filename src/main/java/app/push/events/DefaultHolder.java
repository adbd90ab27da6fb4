/*
 * Stateless singleton whose one INSTANCE is created when the class loads.
 */
package app.push.events;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
}
