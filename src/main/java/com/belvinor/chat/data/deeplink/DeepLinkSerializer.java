package com.belvinor.chat.data.deeplink;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belvinor.chat.domain.deeplink.DeepLink;

import java.lang.reflect.Type;

/**
 * DeepLink serialization helper.
 */
public class DeepLinkSerializer {

    /**
     * Every DeepLink is written and read through Adapter, so the JSON keeps its concrete subtype.
     */
    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(DeepLink.class, new DeepLinkSerializer.Adapter())
            .create();

    public String serialize(final DeepLink deepLink) {
        return gson.toJson(deepLink, DeepLink.class);
    }

    public DeepLink deserialize(final String data) {
        return gson.fromJson(data, DeepLink.class);
    }

    /**
     * Adapter for Deep Link objects: {@link DeepLink}
     */
    public static class Adapter implements JsonDeserializer<Object>, JsonSerializer<Object> {
        private static final String TYPE_KEY = "type";
        private static final String BODY_KEY = "body";

        @Override
        public Object deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            final JsonObject jsonObject = json.getAsJsonObject();
            // Missing "type" throws a NullPointerException here rather than a JsonParseException.
            final String type = jsonObject.get(TYPE_KEY).getAsString();
            final JsonElement body = jsonObject.get(BODY_KEY);
            final Class<?> deepLinkClass;
            try {
                // The class is looked up without being initialized, so no static initializer runs
                // before the DeepLink check.
                deepLinkClass = Class.forName(type, false, Adapter.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new JsonParseException("Unknown element objectType: " + type, e);
            }
            // Only DeepLink subtypes are accepted, so an arbitrary class name in the data cannot
            // be instantiated.
            if (!DeepLink.class.isAssignableFrom(deepLinkClass)) {
                throw new JsonParseException("Unknown element objectType: " + type);
            }
            return context.deserialize(body, deepLinkClass);
        }

        @Override
        public JsonElement serialize(final Object src, final Type typeOfSrc, final JsonSerializationContext context) {
            final JsonObject jsonObject = new JsonObject();
            // The written name assumes src is a class nested in DeepLink, for example
            // DeepLink$Foo; other subclasses would not resolve when read back.
            jsonObject.add(TYPE_KEY, new JsonPrimitive(DeepLink.class.getName() + "$" + src.getClass().getSimpleName()));
            // Serializing with the concrete class instead of DeepLink avoids recursing into this
            // adapter.
            jsonObject.add(BODY_KEY, context.serialize(src, src.getClass()));
            return jsonObject;
        }
    }
}
