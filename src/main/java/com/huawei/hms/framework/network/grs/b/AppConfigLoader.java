/*
 * Loads the app's GRS configuration and parses its three sources into state inherited from
 * GrsConfigLoader. The constructor picks the configuration name and marks the loader initialized
 * when initConfig answers 0. parseLocalSource fills a new LocalConfig model, parseBackupSource
 * rebuilds the countryRules list, and parseRemoteSource hands its text to the inherited
 * parseServiceJson. The parse methods answer 0 on success and -1 for the JSON errors they catch.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.config.GrsConfigLoader;
import com.huawei.hms.framework.network.grs.local.model.CountryRule;
import com.huawei.hms.framework.network.grs.local.model.LocalConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the app's GRS configuration JSON.
 */
public class AppConfigLoader extends GrsConfigLoader {


    public AppConfigLoader(Context context, boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        // Null when the app has set no name of its own; the next step then uses a fixed default
        // name.
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern()+appConfigName);

        appConfigName = TextUtils.isEmpty(appConfigName) ? H391b5708._se_v1("").intern() : appConfigName;
        // Only a result of 0 sets initialized; any other result leaves it unchanged.
        if (initConfig(appConfigName, context, true) == 0) {
            initialized = true;
        }
    }

    @Override
    public int parseLocalSource(String localJson) {
        String keyVersion = H391b5708._se_v1("").intern();
        // The model is replaced before any parsing, so a failed parse leaves a partly filled
        // LocalConfig, not the one from before.
        model = new LocalConfig();
        JSONObject newRoot;
        try {
            newRoot = new JSONObject(localJson);
        } catch (JSONException e) {
            Logger.w(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern(), e);
            return -1;
        }
        JSONObject jsonObject;
        try {
            // Only the first element of this array is read; a missing key, an empty array or a
            // non-object element ends the parse with -1.
            jsonObject = newRoot.getJSONArray(H391b5708._se_v1("").intern()).getJSONObject(0);
        } catch (JSONException e) {
            Logger.w(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern(), e);
            return -1;
        }

        try {
            model.setAppName(jsonObject.getString(H391b5708._se_v1("").intern()));
        } catch (JSONException e) {
            Logger.w(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern(), e);
            return -1;
        }
        JSONArray servicesArray;
        try {
            // This array must be present and non-empty, or the parse fails with -1.
            servicesArray = jsonObject.getJSONArray(H391b5708._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern(), e);
            return -1;
        }
        if (servicesArray == null || servicesArray.length() == 0) {
            return -1;
        }
        // The array under keyVersion is optional: when absent the parse still succeeds, and when
        // present any JSONException from parseServices fails it without a log line.
        if (jsonObject.has(keyVersion)) {
            JSONArray serviceArray;
            try {
                serviceArray = jsonObject.getJSONArray(keyVersion);
            } catch (JSONException e) {
                Logger.w(H391b5708._se_v1("").intern(), H391b5708._se_v1("").intern(), e);
                return -1;
            }
            try {
                parseServices(serviceArray);
            } catch (JSONException e) {
                return -1;
            }
        }
        return 0;
    }

    @Override
    public int parseBackupSource(String remoteJson) {
        String childKey = H391b5708._se_v1("").intern();
        String primaryKey = H391b5708._se_v1("").intern();
        String keyName = H391b5708._se_v1("").intern();
        // The list is rebuilt on every call, so rules from an earlier parse never survive, and an
        // early -1 leaves only the rules added before it.
        countryRules = new ArrayList<>(16);

        try {
            JSONArray subArray;
            JSONObject root = new JSONObject(remoteJson);
            String fallbackKey = H391b5708._se_v1("").intern();
            // The primary key wins when both keys exist; with neither, an error is logged and -1
            // returned.
            if (root.has(primaryKey)) {
                subArray = root.getJSONArray(primaryKey);
            } else if (root.has(fallbackKey)) {
                primaryKey = fallbackKey;
                subArray = root.getJSONArray(primaryKey);
            } else {
                Logger.e(keyName, H391b5708._se_v1("").intern());
                subArray = null;
            }

            if (subArray == null) {
                return -1;
            }
            // An empty array is a success that leaves countryRules empty.
            if (subArray.length() == 0) {
                return 0;
            }
            for (int i = 0; i < subArray.length(); i++) {
                JSONObject jsonObject = subArray.getJSONObject(i);
                CountryRule countryRule =
                        new CountryRule();
                // Each of these three fields is required; getString throws when one is missing,
                // and the catch below turns that into -1 for the whole parse.
                countryRule.setGroupName(jsonObject.getString(H391b5708._se_v1("").intern()));
                countryRule.setDescription(jsonObject.getString(H391b5708._se_v1("").intern()));
                countryRule.setCountriesText(jsonObject.getString(H391b5708._se_v1("").intern()));
                String serviceKey = H391b5708._se_v1("").intern();
                JSONArray servicesArray = null;
                // An entry's list may sit under either of two keys, childKey first; an entry with
                // neither, or with an empty list, stops the whole parse with -1.
                if (jsonObject.has(childKey)) {
                    serviceKey = childKey;
                    servicesArray = jsonObject.getJSONArray(serviceKey);
                } else if (jsonObject.has(serviceKey)) {
                    servicesArray = jsonObject.getJSONArray(serviceKey);
                } else {
                    Logger.w(keyName, H391b5708._se_v1("").intern());
                }

                Set<String> serviceSet = new HashSet<>(16);
                if (servicesArray == null || servicesArray.length() == 0) {
                    return -1;
                }
                for (int j = 0; j < servicesArray.length(); j++) {
                    // Duplicates collapse in the set, so the elements A, A and B give two members;
                    // a non-string element throws ClassCastException, which this method does not
                    // catch.
                    String service = (String) servicesArray.get(j);
                    serviceSet.add(service);
                }
                countryRule.setCountries(serviceSet);
                countryRules.add(countryRule);
            }
        } catch (JSONException e) {
            Logger.w(keyName, H391b5708._se_v1("").intern(), e);
            return -1;
        }
        return 0;
    }

    @Override
    public int parseRemoteSource(String localJson) {
        // Returns the inherited parser's result unchanged.
        return parseServiceJson(localJson);
    }
}
