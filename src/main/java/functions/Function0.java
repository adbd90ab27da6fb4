package functions;

import kotlin.Function;

/** A function that takes 0 arguments. */
public interface Function0 extends Function{
  /**
   * Takes no arguments; the result is an untyped Object.
   */
  Object invoke();
}
