// Stand-in for the ox library's Log, which no registry here serves: only the members this project
// calls.
package ox;

/** Prints log lines: debug and info to standard output, errors to standard error. */
public class Log {
  public static void debug(Object message) {
    System.out.println("[debug] " + message);
  }

  public static void info(Object message) {
    System.out.println("[info] " + message);
  }

  public static void error(Object message) {
    System.err.print("[error] ");
    if (message instanceof Throwable) {
      ((Throwable) message).printStackTrace();
    } else {
      System.err.println(message);
    }
  }
}
