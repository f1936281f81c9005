package app.json.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * JSON object text into a new bean of a class: each key sets the field of the same name; null when the text or the
 * class doesn't fit.
 */
public class JsonParser {

    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            JSONObject object = new JSONObject(json);
            // cls needs a no-argument constructor, or the call returns null.
            T bean = cls.getDeclaredConstructor().newInstance();
            for (Class<?> c = cls; c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Absent keys and JSON null leave the field at its default.
                    if (!Modifier.isStatic(field.getModifiers()) && !object.isNull(field.getName())) {
                        Object value = object.get(field.getName());
                        field.setAccessible(true);
                        // String fields take String.valueOf, so 12 becomes "12". Any other type
                        // mismatch throws, and the whole result becomes null.
                        field.set(bean, field.getType() == String.class ? String.valueOf(value) : value);
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }
}
