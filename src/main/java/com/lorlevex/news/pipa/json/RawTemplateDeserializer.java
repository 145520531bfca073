package com.lorlevex.news.pipa.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Reads a template object field by field as text, so sizes given as numbers ("width": 300) and
 * as strings ("width": "300") both land in the String fields. Any other JSON gives null.
 */
public class RawTemplateDeserializer implements JsonDeserializer<RawAction.Template> {
    @Override
    public RawAction.Template deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        RawAction.Template template = new RawAction.Template();
        template.id = text(object, "id");
        template.type = text(object, "type");
        template.width = text(object, "width");
        template.height = text(object, "height");
        template.html = text(object, "html");
        return template;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
