/*
 * Five-argument function whose third parameter is a Number and fifth Serializable.
 */
package functions;

import java.io.Serializable;

import kotlin.Function;

public interface QuintFunction extends Function {
    Object invoke(Object p1, Object p2, Number p3, Object p4, Serializable p5);
}
