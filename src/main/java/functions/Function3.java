package functions;

import kotlin.Function;

/** A function that takes 3 arguments. */
public interface Function3 extends Function{
  /**
   * Takes exactly three untyped arguments and returns an untyped Object.
   */
  Object invoke(Object p1, Object p2, Object p3);
}
