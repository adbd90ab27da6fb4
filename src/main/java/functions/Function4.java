package functions;

import kotlin.Function;

/** A function that takes 4 arguments. */
public interface Function4 extends Function {
  /**
   * Takes exactly four untyped arguments and returns an untyped Object.
   */
  Object invoke(Object p1, Object p2, Object p3, Object p4);
}
