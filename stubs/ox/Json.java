// Stand-in for the ox library's Json, which no registry here serves: only the members this
// project calls, written from its callers. Parsing and printing are handed to Gson.
package ox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import ox.util.Functions;

/** A JSON object or array. */
public class Json {
  private final JsonElement element;

  public Json(String text) {
    this(JsonParser.parseString(text));
  }

  private Json(JsonElement element) {
    this.element = element;
  }

  public static Json object() {
    return new Json(new JsonObject());
  }

  public static <T> Json array(Iterable<T> items, Function<T, Json> toJson) {
    return new Json(toElement(Functions.map(items, toJson)));
  }

  /** Sets key to a String, number, enum (by constant name), Json or collection of these. */
  public Json with(String key, Object value) {
    element.getAsJsonObject().add(key, toElement(value));
    return this;
  }

  private static JsonElement toElement(Object value) {
    if (value instanceof Json) {
      return ((Json) value).element;
    } else if (value instanceof Enum) {
      return new JsonPrimitive(((Enum<?>) value).name());
    } else if (value instanceof Number) {
      return new JsonPrimitive((Number) value);
    } else if (value instanceof Collection) {
      JsonArray array = new JsonArray();
      ((Collection<?>) value).forEach(item -> array.add(toElement(item)));
      return array;
    }
    return new JsonPrimitive(value.toString());
  }

  public String get(String key) {
    return element.getAsJsonObject().get(key).getAsString();
  }

  public int getInt(String key) {
    return element.getAsJsonObject().get(key).getAsInt();
  }

  public Json getJson(String key) {
    return new Json(element.getAsJsonObject().get(key));
  }

  public <T extends Enum<T>> T getEnum(String key, Class<T> enumClass) {
    return Enum.valueOf(enumClass, get(key));
  }

  public boolean hasKey(String key) {
    return element.getAsJsonObject().has(key);
  }

  /** The elements of this array. */
  public List<Json> asJsonArray() {
    return Functions.map(element.getAsJsonArray(), Json::new);
  }

  @Override
  public String toString() {
    return element.toString();
  }
}
