/*
 * Holds the outcome of an update-server call and maps between JSON and the fields that subclasses
 * declare, matching JSON names to field names by reflection. fromJson and toJson both go through
 * fill and toJsonObject, which walk only the fields that isBeanField admits, so the status fields
 * declared here never travel in the JSON. Nested bean fields are built with their no-argument
 * constructor and filled recursively.
 */
package com.huawei.updatesdk.net.request.task.bean;

import com.huawei.updatesdk.strings.FieldReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a server request: how the call went (code 0 done, 1/2 network, 3 no network, 5 bad request, 6 index),
 * the HTTP status, and the fields of the concrete bean, which fromJson fills from the body by name.
 */
public class ResponseResult {
    public enum ResultCode {
        OK, NETWORK_ERROR, INVALID_PARAM, INDEX_ERROR, CANCELLED, IO_ERROR, NO_NETWORK, EMPTY_RESPONSE
    }

    private int code;
    private ResultCode resultCode = ResultCode.OK;
    private String errorMessage;
    private int httpStatus;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    /**
     * Success needs both a zero numeric code and the OK result code; AppInfoResponse adds its own
     * rtnCode check on top of this.
     */
    public boolean isSuccessful() {
        return code == 0 && resultCode == ResultCode.OK;
    }

    public String getSummary() {
        return "code=" + code + " result=" + resultCode + " http=" + httpStatus
                + (errorMessage == null ? "" : " error=" + errorMessage);
    }

    /** Fills the bean's fields from the JSON members of the same names. */
    public void fromJson(JSONObject json) throws JSONException, IllegalAccessException, InstantiationException {
        fill(this, json);
    }

    public String toJson() throws JSONException, IllegalAccessException {
        return toJsonObject(this).toString();
    }

    /**
     * Admits only instance fields declared below this class: static, transient and synthetic
     * fields and the status fields declared here are skipped.
     */
    static boolean isBeanField(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                && field.getDeclaringClass() != ResponseResult.class;
    }

    static void fill(Object bean, JSONObject json) throws JSONException, IllegalAccessException, InstantiationException {
        for (Field field : FieldReflector.getAllFields(bean.getClass())) {
            // A member missing from the JSON leaves the field at its initial value, so
            // AppInfoResponse keeps rtnCode -1 when the body has no rtnCode.
            if (!isBeanField(field) || !json.has(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(bean, json.getString(field.getName()));
            } else if (type == int.class) {
                field.setInt(bean, json.getInt(field.getName()));
            } else if (type == long.class) {
                field.setLong(bean, json.getLong(field.getName()));
            } else if (type == boolean.class) {
                field.setBoolean(bean, json.getBoolean(field.getName()));
            } else {
                // Any other type is treated as a nested bean: an appInfo member {"serviceKey":"k"}
                // becomes a new AppInfo whose serviceKey is k. A member that is not a JSON object
                // makes getJSONObject throw JSONException, and a type without an accessible
                // no-argument constructor makes newInstance throw.
                Object child = type.newInstance();
                fill(child, json.getJSONObject(field.getName()));
                field.set(bean, child);
            }
        }
    }

    static JSONObject toJsonObject(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : FieldReflector.getAllFields(bean.getClass())) {
            if (!isBeanField(field)) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(bean);
            // Strings, numbers, booleans and null are put as they are; any other value is written
            // as a nested object of its own fields.
            if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
                json.put(field.getName(), value);
            } else {
                json.put(field.getName(), toJsonObject(value));
            }
        }
        return json;
    }
}
