package com.belvinor.chat.utils.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Type adapter for serializing Java enums to lowercase string and parsing it back to associated enumeration item.
 */
public class LowercaseEnumTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        final Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum()) {
            // Returning null tells Gson this factory does not handle the type, so non-enums fall
            // through to other adapters.
            return null;
        }

        final Map<String, T> lowercaseToConstant = new HashMap<>();
        for (final Object constant : rawType.getEnumConstants()) {
            // Keys come from toString(), not name(); two constants whose strings differ only in
            // case collide, and the later one wins.
            lowercaseToConstant.put(toKey(constant), (T) constant);
        }

        return new TypeAdapter<T>() {
            @Override
            public void write(final JsonWriter out, final T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    out.value(toKey(value));
                }
            }

            @Override
            public T read(final JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                } else {
                    // An unknown string yields null instead of throwing.
                    return lowercaseToConstant.get(reader.nextString());
                }
            }
        };
    }

    private String toKey(final Object value) {
        // A fixed locale keeps keys stable; in a Turkish locale "I" would lower to a dotless i.
        return value.toString().toLowerCase(Locale.US);
    }
}
