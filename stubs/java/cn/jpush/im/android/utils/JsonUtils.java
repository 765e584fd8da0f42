// Stand-in for the JMessage SDK's JsonUtils (not served here): parses with the served Gson; a
// field of the SDK's own JsonElement type keeps the JSON text of its value.
package cn.jpush.im.android.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.jpush.JsonElement;

public class JsonUtils {
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JsonElement.class, (JsonDeserializer<JsonElement>) (json, type, context) -> new JsonElement(json.toString()))
            .create();

    /**
     * Returns null for text that is not JSON of that class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
