// Stand-in for the JMessage SDK's MessageContent (not served here): a message body of one
// ContentType, kept as its JSON, with the extras set on it.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

import com.google.gson.jpush.JsonElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete here and built directly; in JMessage, MessageContent is abstract, with subclasses such
 * as TextContent and CustomContent for the content types.
 */
public class MessageContent {
    private final ContentType mContentType;
    private final JsonElement mJson;
    private final Map<String, Object> mExtras = new HashMap<>();

    public MessageContent(ContentType contentType, JsonElement json) {
        mContentType = contentType;
        mJson = json;
    }

    public static MessageContent fromJson(JsonElement json, ContentType contentType) {
        return json == null ? null : new MessageContent(contentType, json);
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public void setExtras(Map<String, String> extras) {
        mExtras.putAll(extras);
    }

    public void setStringExtra(String key, String value) {
        mExtras.put(key, value);
    }

    public void setNumberExtra(String key, Number value) {
        mExtras.put(key, value);
    }

    public void setBooleanExtra(String key, Boolean value) {
        mExtras.put(key, value);
    }

    /**
     * Only media contents (none among these content types) are downloaded on receipt.
     */
    public boolean needAutoDownloadWhenRecv() {
        return false;
    }
}
