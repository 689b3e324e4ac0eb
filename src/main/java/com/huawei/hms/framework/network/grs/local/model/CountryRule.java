/*
 * Holds one country group as plain fields that are set one by one. ServiceInfo keeps a list of
 * these rules and stores its addresses per group name.
 */
package com.huawei.hms.framework.network.grs.local.model;

import java.util.HashSet;
import java.util.Set;

/** A group of countries that share one set of service addresses. */
public class CountryRule {
    private String groupName;
    private String description;
    private String countriesText;
    /**
     * Starts as an empty mutable set, so getCountries returns null only after setCountries(null).
     * The getter returns the live set, so changes made through it change this rule.
     */
    private Set<String> countries = new HashSet<>();

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCountriesText(String countriesText) {
        this.countriesText = countriesText;
    }

    public Set<String> getCountries() {
        return countries;
    }

    public void setCountries(Set<String> countries) {
        this.countries = countries;
    }
}
