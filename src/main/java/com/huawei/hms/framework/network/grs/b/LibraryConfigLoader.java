/*
 * Parses three kinds of JSON configuration text into inherited loader state. parseLocalSource
 * checks the top-level object and stores an app name and config version in a fresh LocalConfig.
 * parseBackupSource rebuilds the countryRules list from group objects. parseRemoteSource adds one
 * ServiceInfo per newly seen service name to model, reading its groups through parseGroups, which
 * reads groups the same way parseBackupSource does: each array is looked up under a primary key
 * with a fallback key. Every parse method returns 0 on success and -1 on failure, and the
 * constructor marks the loader initialized only when initConfig returns 0.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.config.GrsConfigLoader;
import com.huawei.hms.framework.network.grs.local.model.CountryRule;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LibraryConfigLoader extends GrsConfigLoader {

    public LibraryConfigLoader(Context context, boolean cacheEnabled) {
        // cacheEnabled is assigned before initConfig runs, so any parse method reached from there
        // already sees the right value; parseRemoteSource skips the body of every service while it
        // is false.
        this.cacheEnabled = cacheEnabled;

        int result = initConfig(StringDecoder._se_v1("").intern(), context, false);
        // Any other result leaves initialized as it was, so a failed load does not mark the loader
        // ready.
        if (result == 0) {
            initialized = true;
        }
    }

    @Override
    public int parseLocalSource(String content) {
        // A new LocalConfig replaces model on every call, even one that then fails, so a failed
        // parse leaves an empty or half-filled model rather than the previous one.
        model = new LocalConfig();
        JSONObject root;
        String text;
        long number;
        JSONArray items;
        // Each step reads one level or field and stops with -1 at the first one that is missing or
        // of the wrong type: the root object, then the body object, the text field, the number
        // field and finally the array.
        try {
            root = new JSONObject(content);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        JSONObject body;
        try {
            body = root.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        try {
            text = body.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        try {
            number = body.getLong(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        try {
            items = body.getJSONArray(StringDecoder._se_v1("").intern());
            // Name and version are stored only after the array was fetched, so a missing array
            // leaves them unset, while an empty array leaves them set yet still returns -1.
            model.setAppName(text);
            model.setConfigVersion(number);
            if (items == null || items.length() == 0) {
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    /**
     * Parses a set of groups keyed by their code.
     *
     * @param unused not used
     * @param jsonObject the groups, may be null
     * @return the parsed groups, empty when the input is missing or invalid
     */
    public List<CountryRule> parseGroups(JSONArray unused, JSONObject jsonObject) {
        // primaryKey is the first choice for a group's entry array; the fallback key is tried only
        // when a group lacks it.
        String primaryKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Null or empty input yields a new empty list, not null.
        if (jsonObject == null || jsonObject.length() == 0) {
            return new ArrayList<CountryRule>();
        }
        try {
            CountryRule rule = null;
            List<CountryRule> countryRules =
                    new ArrayList<CountryRule>(16);
            // Each key of the object is a group name that maps to an object holding a description,
            // a countries text and the entry array.
            Iterator<String> stringIterator = jsonObject.keys();
            while (stringIterator.hasNext()) {
                String coutryCode = stringIterator.next();
                rule = new CountryRule();
                rule.setGroupName(coutryCode);
                JSONObject groupServices = jsonObject.getJSONObject(coutryCode);
                rule.setDescription(groupServices.getString(StringDecoder._se_v1("").intern()));
                rule.setCountriesText(groupServices.getString(StringDecoder._se_v1("").intern()));
                JSONArray servies = null;
                // The entries may be stored under a primary or a fallback key
                String fallbackKey = StringDecoder._se_v1("").intern();
                if (groupServices.has(primaryKey)) {
                    servies = groupServices.getJSONArray(primaryKey);
                } else if (groupServices.has(fallbackKey)) {
                    servies = groupServices.getJSONArray(fallbackKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                // The set drops repeated entries, so an array of "a", "a", "b" becomes two
                // countries.
                Set<String> serviesStrings = new HashSet<String>(16);
                // A group with no entry array, or an empty one, discards the whole result,
                // including groups already parsed, and an empty list is returned.
                if (servies == null || servies.length() == 0) {
                    return new ArrayList<CountryRule>();
                }
                for (int i = 0; i < servies.length(); i++) {
                    serviesStrings.add((String) servies.get(i));
                }
                rule.setCountries(serviesStrings);
                countryRules.add(rule);
            }
            return countryRules;
        } catch (JSONException ignored) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), ignored);
            return new ArrayList<CountryRule>();
        }
    }

    @Override
    public int parseBackupSource(String content) {
        String primaryArrayKey = StringDecoder._se_v1("").intern();
        String primaryRulesKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        JSONObject rules = null;
        // countryRules is replaced with a new list before parsing, so earlier rules are dropped
        // even when this call fails, and rules added before a failure stay in the new list.
        countryRules = new ArrayList<CountryRule>(16);
        try {
            JSONObject root = new JSONObject(content);
            String fallbackRulesKey = StringDecoder._se_v1("").intern();
            // The rules object is looked up under the primary key first, then under the fallback
            // key; with neither, rules stays null and the method returns -1.
            if (root.has(primaryRulesKey)) {
                rules = root.getJSONObject(primaryRulesKey);
            } else if (root.has(fallbackRulesKey)) {
                rules = root.getJSONObject(fallbackRulesKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
            }
            if (rules == null) {
                return -1;
            } else if (rules.length() == 0) {
                return 0;
            }
            Iterator<String> stringIterator = rules.keys();
            while (stringIterator.hasNext()) {
                String coutryCode = stringIterator.next();
                CountryRule rule =
                        new CountryRule();
                rule.setGroupName(coutryCode);
                JSONObject groupServices = rules.getJSONObject(coutryCode);
                rule.setDescription(groupServices.getString(StringDecoder._se_v1("").intern()));
                rule.setCountriesText(groupServices.getString(StringDecoder._se_v1("").intern()));
                JSONArray servies = null;
                String fallbackArrayKey = StringDecoder._se_v1("").intern();
                if (groupServices.has(primaryArrayKey)) {
                    servies = groupServices.getJSONArray(primaryArrayKey);
                } else if (groupServices.has(fallbackArrayKey)) {
                    servies = groupServices.getJSONArray(fallbackArrayKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                Set<String> serviesStrings = new HashSet<String>(16);
                // The groups iterated before this one stay in countryRules even though the call
                // returns -1.
                if (servies == null || servies.length() == 0) {
                    return -1;
                }
                for (int i = 0; i < servies.length(); i++) {
                    serviesStrings.add((String) servies.get(i));
                }
                rule.setCountries(serviesStrings);
                countryRules.add(rule);
            }
        } catch (JSONException ignored) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), ignored);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseRemoteSource(String content) {
        // The address keys name the group of each entry, and the groups keys hold the service's
        // group rules; each has a primary and a fallback form.
        String primaryAddressKey = StringDecoder._se_v1("").intern();
        String fallbackGroupsKey = StringDecoder._se_v1("").intern();
        String primaryGroupsKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        JSONObject root;
        String serviceName;
        JSONArray entries = null;
        ServiceInfo info;
        JSONObject jobs;
        try {
            root = new JSONObject(content);
        } catch (JSONException ignored) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), ignored);
            return -1;
        }
        JSONObject services;
        Iterator<String> it;
        try {
            // The services object maps each service name to its description; if it is missing or
            // not an object, the call fails before any service is touched.
            services = root.getJSONObject(StringDecoder._se_v1("").intern());
            it = services.keys();
        } catch (JSONException ignored) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), ignored);
            return -1;
        }
        try {
            while (it.hasNext()) {
                serviceName = it.next();
                info = new ServiceInfo();
                info.setName(serviceName);
                // Each service name is handled only once
                if (serviceNames.contains(serviceName)) {
                    continue;
                } else {
                    serviceNames.add(serviceName);
                }
                // The name was recorded in serviceNames just above, so with caching off a service
                // is still marked as seen, and a later call skips it as well.
                if (this.cacheEnabled) {
                    jobs = services.getJSONObject(serviceName);
                } else {
                    continue;
                }
                // The version field and the entries array are required; a missing one throws and
                // ends the whole parse with -1.
                info.setVersion(jobs.getString(StringDecoder._se_v1("").intern()));
                entries = jobs.getJSONArray(StringDecoder._se_v1("").intern());
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject obj = (JSONObject) entries.get(i);
                    ServiceParam param =
                            new ServiceParam();
                    String fallbackAddressKey = StringDecoder._se_v1("").intern();
                    // An entry that has neither address key gets a default decoded group name, so
                    // every param is still stored under some group.
                    if (obj.has(primaryAddressKey)) {
                        param.setGroupName(obj.getString(primaryAddressKey));
                    } else if (obj.has(fallbackAddressKey)) {
                        param.setGroupName(obj.getString(fallbackAddressKey));
                    } else {
                        Logger.v(tag, StringDecoder._se_v1("").intern());
                        param.setGroupName(StringDecoder._se_v1("").intern());
                    }
                    JSONObject kvs = obj.getJSONObject(StringDecoder._se_v1("").intern());
                    HashMap<String, String> map = new HashMap<String, String>(16);
                    Iterator<String> iterator = kvs.keys();
                    while (iterator.hasNext()) {
                        String keyStr = iterator.next();
                        String value = kvs.getString(keyStr);
                        map.put(keyStr, value);
                    }
                    param.setParams(map);
                    // Params are keyed by their group name, so two entries naming the same group
                    // share one key in the ServiceInfo.
                    info.addServiceParam(param.getGroupName(), param);
                }
                JSONObject jgroups;
                List<CountryRule> rules = null;
                // Group rules are optional: with neither key, rules stays null and setCountryRules
                // receives null, while a group object that is present but empty or invalid gives
                // an empty list from parseGroups.
                if (jobs.has(primaryGroupsKey)) {
                    jgroups = jobs.getJSONObject(primaryGroupsKey);
                    rules = parseGroups(null, jgroups);
                } else if (jobs.has(fallbackGroupsKey)) {
                    jgroups = jobs.getJSONObject(fallbackGroupsKey);
                    rules = parseGroups(null, jgroups);
                } else {
                    Logger.v(tag, StringDecoder._se_v1("").intern());
                }
                info.setCountryRules(rules);
                // model is created only when no earlier parse has set it, so services are added to
                // an existing model when there is one.
                if (model == null) {
                    model = new LocalConfig();
                }
                model.addServiceInfo(serviceName, info);
            }
        } catch (JSONException ignored) {
            // Services already added to model and names already recorded stay in place when a
            // later service fails.
            Logger.w(tag, StringDecoder._se_v1("").intern(), ignored);
            return -1;
        }
        return 0;
    }
}
