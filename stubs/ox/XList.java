// Stand-in for the ox library's XList, which no registry here serves: only the members this
// project calls.
package ox;

import java.util.ArrayList;
import java.util.function.Predicate;

/** A list with a filter that gives a new list. */
public class XList<T> extends ArrayList<T> {
  public static <T> XList<T> create() {
    return new XList<>();
  }

  public XList<T> filter(Predicate<? super T> predicate) {
    XList<T> ret = create();
    forEach(item -> {
      if (predicate.test(item)) ret.add(item);
    });
    return ret;
  }
}
