/*
 * Describes one service of the local configuration. Addresses are kept per country group in a map,
 * and the service may also carry its own list of country rules.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A service of the local configuration: its name, version, addresses by country group and its own country rules. */
public class ServiceInfo {
    private String name;
    private String version;
    /**
     * Keyed by group name. Adding a second param under the same group replaces the first, and
     * getServiceParam returns null for an unknown group.
     */
    private final Map<String, ServiceParam> params = new HashMap<>();
    /**
     * Stays null until setCountryRules is called, so callers of getCountryRules must handle null.
     */
    private List<CountryRule> countryRules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void addServiceParam(String groupName, ServiceParam param) {
        params.put(groupName, param);
    }

    public ServiceParam getServiceParam(String groupName) {
        return params.get(groupName);
    }

    public List<CountryRule> getCountryRules() {
        return countryRules;
    }

    public void setCountryRules(List<CountryRule> countryRules) {
        this.countryRules = countryRules;
    }
}
