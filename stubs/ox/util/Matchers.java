// Stand-in for the ox library's Matchers, which no registry here serves: only the members this
// project calls.
package ox.util;

import com.google.common.base.CharMatcher;

public class Matchers {
  /** Letters and digits, as Character.isLetterOrDigit tells them. */
  public static CharMatcher javaLetterOrDigit() {
    return CharMatcher.forPredicate(Character::isLetterOrDigit);
  }
}
