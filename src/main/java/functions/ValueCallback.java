/*
 * Single-argument function extending kotlin.Function that returns an Object result.
 */
package functions;

import kotlin.Function;

public interface ValueCallback extends Function {
    Object invoke(Object value);
}
