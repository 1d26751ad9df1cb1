// Stand-in for the ox library's OS, which no registry here serves: only the members this project
// calls. The browser itself is the system's, reached through xdg-open (Debian's xdg-utils).
package ox;

import java.io.IOException;

import ox.util.Utils;

public class OS {
  /** Opens the address in the system's browser. */
  public static void browse(String url) {
    try {
      new ProcessBuilder("xdg-open", url).inheritIO().start();
    } catch (IOException e) {
      throw Utils.propagate(e);
    }
  }
}
