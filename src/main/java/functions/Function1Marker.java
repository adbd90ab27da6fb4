/*
 * Marker interface extending kotlin.Function that declares no invoke method.
 */
package functions;

import kotlin.Function;

public interface Function1Marker extends Function{}
