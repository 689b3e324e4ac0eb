/*
 * Loads service routing configuration from JSON and answers lookups of a service's parameters for
 * a country group. initConfig first parses a main config file through the abstract backup, local
 * and remote source parsers, then scans the asset root for matching files, and parseContent feeds
 * each file's rules and services into the shared countryRules, serviceNames and model.
 * getServiceParams resolves a country for a service, maps it to a group using the service's own
 * rules or the shared countryMap filled by updateCountryMap, and returns that group's parameters;
 * resolveValue picks one key from them. cacheEnabled switches on rule parsing and full service
 * detail, and lookups answer null until initialized is true.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.local.model.CountryRule;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceInfo;
import com.huawei.hms.framework.network.grs.local.model.ServiceParam;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.utils.AssetReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration loader of GRS
 *
 */
public abstract class GrsConfigLoader {
    
    /**
     * Maps country codes to the names of their groups.
     */
    public Map<String, String> countryMap = new ConcurrentHashMap<>(16);
    
    /**
     * country rule
     */
    public List<CountryRule> countryRules;
    
    /**
     * Construct local configuration data
     * 
     */
    public LocalConfig model;
    
    /**
     * Loader initialization flag
     * 
     */
    public boolean initialized = false;
    
    /**
     * When true, parseConfig runs parseBackupSource first, parseContent may load country rules,
     * and parseServices stores full ServiceInfo entries in model; when false, parseServices only
     * records service names.
     */
    public boolean cacheEnabled = false;
    
    /**
     * Service set
     */
    public Set<String> serviceNames = new HashSet<>(16);
    
    /**
     * Parses each asset in the asset root whose name matches a fixed pattern. Returns 0 if at
     * least one file parsed successfully, and -1 if none did, if the listing is empty, or if
     * listing throws IOException. All files write into the same shared state, so a later file only
     * adds services not seen before.
     */
    private int loadFromAssets(Context context) {
        String tag = StringDecoder._se_v1("").intern();
        int result = -1;
        try {
            // 得到assets下所有文件的名称
            String[] files = context.getAssets().list("");
            if (null != files && files.length > 0) {
                for (String file : files) {
                    if (Pattern.matches(StringDecoder._se_v1("").intern(), file)) {
                        String content = AssetReader.readAsset(file, context);
                        // A failing file does not stop the loop, so one good file is enough for
                        // result 0.
                        boolean ret = parseContent(content) == 0;
                        if (ret) {
                            Logger.i(tag, StringDecoder._se_v1("").intern());
                            result = 0;
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
        }
        return result;
    }
    
   
    
    /**
     * Reads one asset by path and hands its text to parseConfig; returns 0 only when every source
     * parser that ran returned 0.
     */
    private int loadConfig(String filePath, Context context) {
        int result = -1;
        String content = AssetReader.readAsset(filePath, context);        
        boolean ret = parseConfig(content) == 0;
        if (ret) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            result = 0;
        }
        return result;
    }
    
    /**
     * Builds a fresh map for this call instead of touching the shared countryMap. It starts with
     * one fixed entry, then maps the issue, registration and service countries, plus the resolved
     * country, to the group of each rule that lists them, so a later rule overrides an earlier
     * one. Example: rules A{DE} then B{DE,FR}, issue country DE and resolved FR give DE->B and
     * FR->B.
     */
    private Map<String, String> buildCountryMap(List<CountryRule> rules, GrsBaseInfo baseInfo, String country) {
        Map<String, String> countryMap = new ConcurrentHashMap<>(16);
        countryMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        for (CountryRule rule : rules) {
            // contains is checked before put, so countries that no rule lists stay out of the map
            // and the later lookup finds no group for them.
            if (rule.getCountries().contains(baseInfo.getIssueCountry())) {
                countryMap.put(baseInfo.getIssueCountry(), rule.getGroupName());
            }
            if (rule.getCountries().contains(baseInfo.getRegCountry())) {
                countryMap.put(baseInfo.getRegCountry(), rule.getGroupName());
            }
            if (rule.getCountries().contains(baseInfo.getSerCountry())) {
                countryMap.put(baseInfo.getSerCountry(), rule.getGroupName());
            }
            if (rule.getCountries().contains(country)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                countryMap.put(country, rule.getGroupName());
            }
        }
        return countryMap;
    }
    
    
    /**
     * Runs the parsers in a fixed order: backup (only when cacheEnabled), then local, then remote.
     * It stops at the first nonzero result and returns it. Empty or null content returns -1 before
     * any parser runs.
     */
    private int parseConfig(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        int result = 0;
        if (cacheEnabled) {
            result = parseBackupSource(content);
            if (result != 0) {
                return result;
            }
        }
        result = parseLocalSource(content);
        if (result != 0) {
            return result;
        }
        result = parseRemoteSource(content);
        return result;
    }
    
    /**
     * Rules are parsed only when cacheEnabled is true and no rules are loaded yet, so they come
     * from the first file that yields a non-empty list. A failed rule parse returns early and
     * skips this file's services.
     */
    private int parseContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        int result = 0;
        if (cacheEnabled) {
            if (null == countryRules || countryRules.isEmpty()) {
                result = parseRuleJson(content);
                if (result != 0) {
                    return result;
                }
            }
        }
        result = parseServiceJson(content);
        return result;
    }

    /**
     * Subclass hook for the local part of the main config; a nonzero return stops parseConfig
     * before parseRemoteSource runs.
     */
    public abstract int parseLocalSource(String localJson);

    /**
     * Initialize configuration data
     * 
     */
    public int initConfig(String filePath, Context context, boolean isAssetsLoad) {
        // 加载主配置
        if (loadConfig(filePath, context) != 0) {
            // A failed main config aborts only when isAssetsLoad is true; otherwise the asset
            // files are still scanned.
            if (isAssetsLoad) {
                return -1;
            }
        }
        // The scan's result is ignored, so once past the check above this method returns 0.
        loadFromAssets(context);
        return 0;
    }

    public LocalConfig getModel() {
        return model;
    }
    
    /**
     * Get the value of a service based on the GrsClient parameters
     *
     * @param serviceName
     *            service name
     * @param keyName
     *            keyName
     */
    public String resolveValue(Context context, GrsRequest request, GrsBaseInfo baseInfo, String serviceName,
        String keyName, boolean autoUpdate) {
    
        // Returns null when there are no parameters for the service's group; a map that lacks
        // keyName also gives null from get.
        Map<String, String> serviceParams = getServiceParams(context, request, baseInfo, serviceName, autoUpdate);
        if (null == serviceParams) {
            Object[] objects = new Object[] {serviceName};
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), objects);
            return null;
        }
        return serviceParams.get(keyName);
    }
    
    /**
     * parse Country Rules
     * 
     */
    public List<CountryRule> parseRules(JSONArray array) {
    
        String directTag = StringDecoder._se_v1("").intern();
        String errTag = StringDecoder._se_v1("").intern();
    
        // Null or empty input gives a new empty list rather than null, so callers can add or
        // iterate it directly.
        if (null == array || array.length() == 0) {
            return new ArrayList<>();
        }
        List<CountryRule> rules = null;
        try {
            rules = new ArrayList<>(16);
            CountryRule rule;
            JSONArray groupsArray;
            JSONObject groupsObject;
            // Each element must supply group name, description and countries text through
            // getString, which throws JSONException when a key is missing; the catch below turns
            // that into an empty result.
            for (int i = 0; i < array.length(); i++) {
                rule = new CountryRule();
                groupsObject = array.getJSONObject(i);
                // Group name
                String group1 = StringDecoder._se_v1("").intern();
                rule.setGroupName(groupsObject.getString(group1));
                String group = StringDecoder._se_v1("").intern();
                rule.setDescription(groupsObject.getString(group));
                group = StringDecoder._se_v1("").intern();
                rule.setCountriesText(groupsObject.getString(group));
                String group2 = StringDecoder._se_v1("").intern();
                // The country array is looked up under directTag first, then under a second key;
                // with neither present, groupsArray is null.
                if (groupsObject.has(directTag)) {
                    group2 = directTag;
                    groupsArray = groupsObject.getJSONArray(group2);
                } else if (groupsObject.has(group2)) {
                    groupsArray = groupsObject.getJSONArray(group2);
                } else {
                    Logger.w(errTag, StringDecoder._se_v1("").intern());
                    groupsArray = null;
                }
                Set<String> groupSet = new HashSet<>(16);
                // A missing or empty country array in any one rule discards every rule parsed so
                // far. Example: rules 1 and 2 valid but rule 3 empty gives a list of size 0.
                if (groupsArray == null || groupsArray.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < groupsArray.length(); j++) {
                    // Each element is cast to String, so the array is expected to hold only
                    // strings; duplicate countries collapse in the set.
                    groupSet.add((String) groupsArray.get(j));
                }
                rule.setCountries(groupSet);
                rules.add(rule);
            }
        } catch (JSONException e) {
            Logger.w(errTag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return rules;
    }
    
    /**
     * Get the service params of the group that the resolved country belongs to.
     */
    public Map<String, String> getServiceParams(Context context, GrsRequest request, GrsBaseInfo baseInfo,
        String serviceName, boolean isAutoUpdate) {
    
        String serviceNotFoundTag = StringDecoder._se_v1("").intern();
    
        // Lookups answer null while initialized is false.
        if (!initialized) {
            return null;
        }
    
        // Local Json Configuration
        LocalConfig model = this.model;
        if (null == model) {
            Logger.w(serviceNotFoundTag, StringDecoder._se_v1("").intern());
            return null;
        }
    
        // ServiceInfo
        ServiceInfo info = model.getServiceInfo(serviceName);
        if (null == info) {
            Object[] objects = new Object[] {serviceName};
            Logger.w(serviceNotFoundTag, StringDecoder._se_v1("").intern(), objects);
            return null;
        }
    
        // The routing country comes from CountryResolver for this service name. A null result ends
        // the lookup before any map access, which matters because ConcurrentHashMap.get rejects
        // null keys.
        String country = com.huawei.hms.framework.network.grs.b.CountryResolver.resolve(context, request, info.getName(), baseInfo, isAutoUpdate);
        if (null == country) {
            Object[] objects = new Object[] {info.getName()};
            Logger.w(serviceNotFoundTag, StringDecoder._se_v1("").intern(), objects);
            return null;
        }
    
        Map<String, String> routeCountryMap;
        List<CountryRule> rules = info.getCountryRules();
        if (null == rules || rules.size() == 0) {
            // no rules of its own: use the shared country map
            routeCountryMap = countryMap;
        } else {
            // A per-call map also covers the resolved country, which updateCountryMap never adds
            // to the shared map.
            routeCountryMap = buildCountryMap(rules, baseInfo, country);
        }
    
        // If no rule listed the resolved country, group is null here.
        String group = routeCountryMap.get(country);
        ServiceParam param = info.getServiceParam(group);
    
        // No parameters for the group gives null, which resolveValue logs as a missing entry for
        // the service name.
        if (null == param) {
            return null;
        }
    
        return param.getParams();
    }
    
    /**
     * Update the country map from the country rules for the given base info.
     * 
     */
    public void updateCountryMap(GrsBaseInfo baseInfo) {
        // Writes into the shared countryMap: one fixed entry each call, then the issue,
        // registration and service countries mapped to the group of each rule listing them, with
        // later rules overriding earlier ones.
        countryMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (null == countryRules || countryRules.isEmpty()) {
            return;
        }
        for (CountryRule rule : countryRules) {
            if (rule.getCountries().contains(baseInfo.getIssueCountry())) {
                countryMap.put(baseInfo.getIssueCountry(), rule.getGroupName());
            }
            if (rule.getCountries().contains(baseInfo.getRegCountry())) {
                countryMap.put(baseInfo.getRegCountry(), rule.getGroupName());
            }
            if (rule.getCountries().contains(baseInfo.getSerCountry())) {
                countryMap.put(baseInfo.getSerCountry(), rule.getGroupName());
            }
        }
        // Clearing the rules makes them apply once. A later call only re-adds the fixed entry, and
        // the null list lets parseContent load rules again from the next asset.
        countryRules = null;
    }
    
    /**
     * Subclass hook that runs last in parseConfig; its return becomes parseConfig's result when
     * the earlier parsers succeeded.
     */
    public abstract int parseRemoteSource(String remoteJson);
    
    
    /**
     * Subclass hook called first by parseConfig, and only when cacheEnabled is true.
     */
    public abstract int parseBackupSource(String backupJson);
    
    /**
     * Obtain the service set
     * 
     */
    public Set<String> getServiceNames() {
        // Returns the field itself, so any change the caller makes affects duplicate detection in
        // parseServices.
        return serviceNames;
    }
    
    /**
     * parse service name
     * 
     */
    public void parseServices(JSONArray array) throws JSONException {
    
        String noCountryRuleTag = StringDecoder._se_v1("").intern();
    
        if (null == array ||  array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject serviceObject = array.getJSONObject(i);
            ServiceInfo serviceInfo = new ServiceInfo();
            // Service name
            String serviceName = StringDecoder._se_v1("").intern();
            serviceName = serviceObject.getString(serviceName);
            serviceInfo.setName(serviceName);
            // serviceNames lasts across calls, so the first definition of a name is kept and later
            // ones are skipped, even when cacheEnabled was false and no ServiceInfo was stored.
            boolean exists = serviceNames.contains(serviceName);
            // skip services that were already parsed
            if (exists) {
                continue;
            }
            serviceNames.add(serviceName);
            // Version, parameters and rules are read only here. A missing required key throws
            // JSONException to the caller, after the name has already been recorded.
            if (cacheEnabled) {
                String version = StringDecoder._se_v1("").intern();
                version = serviceObject.getString(version);
                serviceInfo.setVersion(version);
                // Service Parameter
                String items = StringDecoder._se_v1("").intern();
                JSONArray itemArray = serviceObject.getJSONArray(items);
                for (int j = 0; j < itemArray.length(); j++) {
                    JSONObject itemObject = (JSONObject) itemArray.get(j);
                    ServiceParam param = new ServiceParam();
                    String key = StringDecoder._se_v1("").intern();
                    // The group name comes from one of two keys, with the first preferred; when
                    // neither is present, a fixed default group name is used so the parameters are
                    // still stored.
                    if (itemObject.has(key)) {
                        key = itemObject.getString(key);
                    } else if (itemObject.has(StringDecoder._se_v1("").intern())) {
                        key = StringDecoder._se_v1("").intern();
                        key = itemObject.getString(key);
                    } else {
                        Logger.v(noCountryRuleTag, StringDecoder._se_v1("").intern());
                        key = StringDecoder._se_v1("").intern();
                    }
                    param.setGroupName(key);
                    // List of Parameter
                    String name = StringDecoder._se_v1("").intern();
                    JSONObject parameter = itemObject.getJSONObject(name);
                    Map<String, String> parameters = new HashMap<>(16);
                    // Each key of the parameter object becomes one entry of this group's map.
                    Iterator<String> its = parameter.keys();
                    while (its.hasNext()) {
                        String parameterName = its.next();
                        String parameterValue = parameter.getString(parameterName);
                        parameters.put(parameterName, parameterValue);
                    }
                    param.setParams(parameters);
                    // Parameters are keyed by group name, the same name that getServiceParams
                    // later takes from the country map.
                    serviceInfo.addServiceParam(param.getGroupName(), param);
                }
                String name = StringDecoder._se_v1("").intern();
                List<CountryRule> rules = null;
                // Country rules are optional: they are read from one of two keys, and otherwise
                // rules stays null so getServiceParams falls back to the shared countryMap.
                if (serviceObject.has(name)) {
                    JSONArray countryRulesArrays = serviceObject.getJSONArray(name);
                    rules = parseRules(countryRulesArrays);
                } else if (serviceObject.has(StringDecoder._se_v1("").intern())) {
                    name = StringDecoder._se_v1("").intern();
                    JSONArray countryRulesArrays = serviceObject.getJSONArray(name);
                    rules = parseRules(countryRulesArrays);
                } else {
                    Logger.i(noCountryRuleTag, StringDecoder._se_v1("").intern());
                }
                // CountryRules
                serviceInfo.setCountryRules(rules);
                // model construct
                if (null == model) {
                    // model is created when the first service is stored and is shared by all later
                    // files.
                    model = new LocalConfig();
                }
                model.addServiceInfo(serviceName, serviceInfo);
            }
        }
    }
    
    /**
     * Replaces countryRules with a fresh list before parsing, so a failure leaves it empty rather
     * than null and the next file's rules can still be tried. Returns -1 on invalid JSON or when
     * neither rule key exists. A failure inside parseRules still returns 0, with an empty list.
     */
    public int parseRuleJson(String content) {
    
        String countryRulesTag = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
    
        countryRules = new ArrayList<>(16);
        try {
            JSONObject json = new JSONObject(content);
            JSONArray array = null;
            String name = countryRulesTag;
            if (json.has(name)) {
                array = json.getJSONArray(name);
            } else if (json.has(StringDecoder._se_v1("").intern())) {
                name = StringDecoder._se_v1("").intern();
                array = json.getJSONArray(name);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
                return -1;
            }

            if (null == array) {
                return -1;
            } else {
                countryRules.addAll(parseRules(array));
            }
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }
    
    /**
     * Obtain the initialization flag of the loader
     * 
     */
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * Uses two try blocks: the first fails only on text that is not a JSON object, and the second
     * fails when the services key is missing or parseServices throws. Both log and return -1, but
     * services parsed before the throw remain in serviceNames and model.
     */
    public int parseServiceJson(String content) {
        JSONObject json;

    
        try {
            json = new JSONObject(content);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    
        try {
            String servicesTag = StringDecoder._se_v1("").intern();
            parseServices(json.getJSONArray(servicesTag));
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    
        return 0;
    }
}
