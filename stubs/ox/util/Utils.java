// Stand-in for the ox library's Utils, which no registry here serves: only the members this
// project calls. Email addresses are checked by Apache Commons Validator.
package ox.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import java.util.UUID;

import org.apache.commons.validator.routines.EmailValidator;

public class Utils {
  /** Rethrows an unchecked throwable as it is; wraps a checked one. */
  public static RuntimeException propagate(Throwable throwable) {
    Throwables.throwIfUnchecked(throwable);
    return new RuntimeException(throwable);
  }

  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    } catch (InterruptedException e) {
      throw propagate(e);
    }
  }

  /** First letter upper case, the rest lower case: WARRIOR gives Warrior. */
  public static String capitalize(String s) {
    return s.isEmpty() ? s : s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
  }

  public static String uuid() {
    return UUID.randomUUID().toString();
  }

  /** A string as typed, trimmed; null gives "". */
  public static String normalize(String s) {
    return Strings.nullToEmpty(s).trim();
  }

  /** Throws with the message when s is null or empty, else returns s. */
  public static String checkNotEmpty(String s, String message) {
    Preconditions.checkArgument(!Strings.isNullOrEmpty(s), message);
    return s;
  }

  public static boolean isValidEmailAddress(String email) {
    return EmailValidator.getInstance().isValid(email);
  }
}
