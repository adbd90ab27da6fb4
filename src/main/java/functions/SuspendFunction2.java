package functions;

import kotlin.Function;

/** A function that takes 2 arguments. */
public interface SuspendFunction2 extends Function {
  /**
   * Takes exactly two untyped arguments and returns an untyped Object.
   */
  Object invoke(Object p1, Object p2);
}
