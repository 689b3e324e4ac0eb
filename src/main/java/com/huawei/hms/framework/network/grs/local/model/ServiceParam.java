/*
 * Pairs a country group name with a map from address keys to URLs. ServiceInfo stores one of these
 * per group.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.Map;

/** A service's addresses (key to URL) for one country group. */
public class ServiceParam {
    private String groupName;
    /**
     * Starts empty. The getter returns the live map, so edits made through it change this object.
     */
    private Map<String, String> params = new HashMap<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
