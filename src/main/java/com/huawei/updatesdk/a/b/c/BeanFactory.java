package com.huawei.updatesdk.a.b.c;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.net.request.task.bean.ResponseResult;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final Map<String, Class> a = new HashMap();
    
    static {
        a.put(StringDecoder._se_v1("").intern(), AppInfoResponse.class);
        a.put(StringDecoder._se_v1("").intern(), ResponseResult.class);
    }

    // Instantiates the bean class registered under the given key.
    public static ResponseResult a(String key)
            throws IllegalAccessException, InstantiationException {
        Class beanClass = a.get(key);
        if (beanClass == null) {
            throw new InstantiationException(StringDecoder._se_v1("").intern() + key);
        }
        return (ResponseResult) beanClass.newInstance();
    }
}
