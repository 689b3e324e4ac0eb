/*
 * Builds a request body by turning each instance field of the concrete request into a JSON member
 * of the same name, and takes the URL from UpdateUrl.
 */
package com.huawei.updatesdk.service.request;

import com.huawei.updatesdk.base.framework.net.bean.UpdateUrl;
import com.huawei.updatesdk.net.request.task.AppRequest;
import com.huawei.updatesdk.strings.FieldReflector;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

/** A request whose body is the JSON of its fields, posted to the update server's URL. */
public abstract class ServerRequest extends AppRequest {
    @Override
    public String getBody() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : FieldReflector.getAllFields(getClass())) {
                // Unlike ResponseResult, transient fields are included here.
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    json.put(field.getName(), field.get(this));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            // Any reflection or JSON failure yields a null body instead of a partial one.
            return null;
        }
        return json.toString();
    }

    @Override
    public String getUrl() {
        return UpdateUrl.getUrl();
    }
}
