/*
 * Wraps one shared Gson; fromJson converts any object to another type by serializing it to JSON
 * and parsing it back.
 */
package app.http;

import com.google.gson.Gson;

public class GsonUtil {

    public static Gson gson = new Gson();

    public static <T> T fromJson(Object src, Class<T> clazz) {

        return gson.fromJson(toJson(src), clazz);
    }

    public static String toJson(Object src) {

        return gson.toJson(src);
    }
}
