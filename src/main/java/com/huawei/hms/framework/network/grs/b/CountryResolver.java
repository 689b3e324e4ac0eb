/*
 * Chooses a country for a GRS lookup from a list that names country sources in order of
 * preference. resolve handles an empty list and two fixed values itself; resolveFromSources walks
 * the entries and returns the first that gives a country, taken from the base info's service,
 * registration or issue country or from a CountryLookup.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H391b5708;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

/**
 * Resolves the country to use from a list of country sources.
 */
public class CountryResolver {
    private static final String TAG = "";

    /**
     * Entries of the country list that are not in this set are skipped by resolveFromSources.
     */
    public static final Set<String> SOURCES = Collections
            .unmodifiableSet(new CountrySourceSet(16));

    public static String resolve(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest request, String countryList, GrsBaseInfo grsBaseInfo, boolean isSync) {
        // An empty list gives null, unlike resolveFromSources, which answers an empty string when
        // no entry yields a country.
        if (TextUtils.isEmpty(countryList)) {
            Logger.w(TAG, H391b5708._se_v1("").intern());
            return null;
        }
        // Either fixed value short-cuts to a fixed answer without reading any country source.
        if(H391b5708._se_v1("").intern().equals(countryList) || H391b5708._se_v1("").intern().equals(countryList)) {
            Logger.v(TAG, H391b5708._se_v1("").intern());
            return H391b5708._se_v1("").intern();
        }
        return resolveFromSources(context,request,countryList, grsBaseInfo, isSync);

    }

    private static String resolveFromSources(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest request, String countryList, GrsBaseInfo grsBaseInfo, boolean isSync) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // Entries are tried in list order and the first usable one wins; an entry whose country is
        // empty or equal to a fixed excluded value falls through to the next entry.
        String[] split = countryList.split(H391b5708._se_v1("").intern());
        for (String iso : split) {
            if (!SOURCES.contains(iso.trim())) {
                continue;
            } else {
                if(H391b5708._se_v1("").intern().equals(iso.trim()) && !TextUtils.isEmpty(serCountry) && !H391b5708._se_v1("").intern().equals(serCountry)) {
                    String cachedCountry = serCountry;
                    Logger.i(TAG, H391b5708._se_v1("").intern()+cachedCountry);
                    return cachedCountry;
                } else if(H391b5708._se_v1("").intern().equals(iso.trim()) && !TextUtils.isEmpty(regCountry) && !H391b5708._se_v1("").intern().equals(regCountry)) {
                    serCountry = regCountry;
                    Logger.i(TAG, H391b5708._se_v1("").intern()+serCountry);
                    return serCountry;
                } else if(H391b5708._se_v1("").intern().equals(iso.trim()) && !TextUtils.isEmpty(issueCountry) && !H391b5708._se_v1("").intern().equals(issueCountry)) {
                    serCountry = issueCountry;
                    Logger.i(TAG, H391b5708._se_v1("").intern()+serCountry);
                    return serCountry;
                } else if (H391b5708._se_v1("").intern().equals(iso.trim())){
                    // The lookup gets a fresh, empty GrsBaseInfo rather than the caller's, and
                    // whatever it returns, null or empty included, is returned without trying
                    // later entries.
                    com.huawei.hms.framework.network.grs.c.CountryLookup lookup =
                            new com.huawei.hms.framework.network.grs.c.CountryLookup(context, request, new GrsBaseInfo());
                    serCountry = lookup.lookup(isSync);
                    Logger.i(TAG, H391b5708._se_v1("").intern() + serCountry);
                    return serCountry;
                }
            }
        }
        // Reached when no entry in the list gave a country.
        return "";
    }
}
