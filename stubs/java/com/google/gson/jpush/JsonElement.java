// Stand-in for the JSON element of the Gson copy bundled in the JMessage SDK (not served here):
// holds one JSON value as its text.
package com.google.gson.jpush;

/**
 * Unlike Gson's JsonElement, which is abstract with subclasses for objects, arrays and primitives,
 * this final class holds only the raw JSON text and gives it back from toString.
 */
public final class JsonElement {
    private final String mJson;

    public JsonElement(String json) {
        mJson = json;
    }

    @Override
    public String toString() {
        return mJson;
    }
}
