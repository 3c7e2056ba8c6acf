/* Small working replacement for the maker's JSON package (not served here), handing on to org.json. */
package me.onemobile.json;

public class JSONException extends org.json.JSONException {
    public JSONException(String message) {
        super(message);
    }
}
