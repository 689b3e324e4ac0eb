/*
 * Maps registry keys to response bean classes in a static table filled once when the class loads.
 * createBean builds a fresh instance for a key by reflection.
 */
package com.huawei.updatesdk.a.b.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.net.request.task.bean.ResponseResult;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class BeanFactory {
    private static final Map<String, Class> BEANS = new HashMap();
    
    static {
        BEANS.put(StringDecoder._se_v1("").intern(), AppInfoResponse.class);
        BEANS.put(StringDecoder._se_v1("").intern(), ResponseResult.class);
    }

    // Instantiates the bean class registered under the given key.
    public static ResponseResult createBean(String key)
            throws IllegalAccessException, InstantiationException {
        Class beanClass = BEANS.get(key);
        // An unknown key is reported as an InstantiationException with the key appended to the
        // message. Callers can therefore handle it with the same catch as a failed construction.
        if (beanClass == null) {
            throw new InstantiationException(StringDecoder._se_v1("").intern() + key);
        }
        // Each call creates a new object, which needs a public no-argument constructor.
        return (ResponseResult) beanClass.newInstance();
    }
}
