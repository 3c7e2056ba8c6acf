/* Small working replacement for the maker's JSON package (not served here). */
package me.onemobile.json;

/** Data that is sent as a JSON value (a JSONObject or a JSONArray). */
public interface JsonData {
    Object toJson();
}
