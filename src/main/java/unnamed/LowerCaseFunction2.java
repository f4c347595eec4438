/*
 * Guava Function that lowercases a String with the default locale; a non-String input throws
 * ClassCastException.
 */
package unnamed;

import com.google.common.base.Function;

public final class LowerCaseFunction2 implements com.google.common.base.Function {
  @Override
  public final Object apply(Object input) {
    return ((String) input).toLowerCase();
  }
}
