// Stand-in for the ox library's Functions, which no registry here serves: only the members this
// project calls.
package ox.util;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Functions {
  /** The results of the function on each item, computed once, in order. */
  public static <A, B> List<B> map(Iterable<A> items, Function<? super A, B> function) {
    List<B> ret = new ArrayList<>();
    items.forEach(item -> ret.add(function.apply(item)));
    return ret;
  }

  /** The items by their keys; two items with the same key throw. */
  public static <K, V> Map<K, V> index(Iterable<V> items, Function<? super V, K> keyFunction) {
    return Maps.uniqueIndex(items, keyFunction::apply);
  }
}
