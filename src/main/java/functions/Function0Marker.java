/*
 * Marker interface extending kotlin.Function that declares no invoke method.
 */
package functions;

import kotlin.Function;

public interface Function0Marker extends Function{}
