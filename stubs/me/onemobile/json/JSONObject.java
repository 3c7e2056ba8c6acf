/* Small working replacement for the maker's JSON package (not served here), handing on to org.json. */
package me.onemobile.json;

public class JSONObject extends org.json.JSONObject {
    public JSONObject() {
    }

    public JSONObject(String json) throws org.json.JSONException {
        super(json);
    }

    @Override
    public JSONObject put(String name, int value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, long value) throws JSONException {
        return put(name, (Object) value);
    }

    @Override
    public JSONObject put(String name, Object value) throws JSONException {
        try {
            super.put(name, value);
            return this;
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }
}
