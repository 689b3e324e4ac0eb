/*
 * Reads a status from the server's JSON in its constructor and hands the value object to
 * subclasses through parseValue. It is Serializable so that it can be sent as an Intent extra.
 */
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** A push command's result: a code and a message, read from the server's JSON {code, message, value}. */
public class BasicPushStatus implements Serializable {
    private String code;
    private String message;

    public BasicPushStatus() {
    }

    /**
     * parseValue runs inside this constructor, before a subclass's field initializers. A subclass
     * must therefore not give its parsed fields initializers, or those would overwrite the parsed
     * values.
     */
    public BasicPushStatus(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The null fallback gives null for a missing key, not an empty string.
            code = object.optString("code", null);
            message = object.optString("message", null);
            JSONObject value = object.optJSONObject("value");
            if (value != null) {
                parseValue(value);
            }
        } catch (JSONException e) {
            // Malformed JSON fails in the JSONObject constructor, before any field is read, so
            // both code and message stay null.
            code = null;
        }
    }

    protected void parseValue(JSONObject value) {
    }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message=" + message + "}";
    }
}
