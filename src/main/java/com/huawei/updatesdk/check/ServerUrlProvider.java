/*
 * Base class for resolving a service's URL. getUrl first reads a service country from
 * OtaUpdateManager. Without one it returns the subclass's default URL; with one, requestGrsUrl
 * asks a GrsClient for that country's URL and falls back to the default when the answer is empty
 * or the lookup throws. fetchUrlAsync refreshes by service key instead: it reuses a cached value
 * younger than a day, otherwise it starts a UriQueryTask and waits for it up to one second.
 * Subclasses supply the default URL, service key and name, and whether a country code is needed.
 */
package com.huawei.updatesdk.check;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.updatesdk.core.cache.CacheManager;
import com.huawei.updatesdk.info.PackageUtils;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.base.framework.app.ApplicationWrapper;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class ServerUrlProvider {

    private String requestGrsUrl(Context context, String countryCode){
        String serviceUrl = null;
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setSerCountry(countryCode);
            GrsClient grsClient = new GrsClient(context,grsBaseInfo);
            String decode2 = StringDecoder._se_v1("");
            // The lookup runs synchronously on the calling thread. Anything it throws, including
            // Errors, is caught below and leaves serviceUrl null.
            serviceUrl = grsClient.synGetGrsUrl(getServiceName(),decode2.intern());
        }catch (Throwable th){
            String decode3 = StringDecoder._se_v1("");
            UpdateLog.logWarn(decode3.intern(), StringDecoder._se_v1("").intern() + th.toString());
        }
        String decode4;
        StringBuilder sb2;
        // A null or empty answer from the lookup falls back to the subclass default.
        if(TextUtils.isEmpty(serviceUrl)){
            String decode5 = StringDecoder._se_v1("");
            UpdateLog.logInfo(decode5.intern(), StringDecoder._se_v1("").intern());
            return getDefaultUrl(context);
        }
        else{
            decode4 = StringDecoder._se_v1("");
            sb2= new StringBuilder();
            String decode6 = StringDecoder._se_v1("");
            sb2.append(decode6.intern());
            // Only the text before the first dot is logged, not the full URL.
            sb2.append(extractHost(serviceUrl));
            UpdateLog.logInfo(decode4.intern(), sb2.toString());
            return serviceUrl;
        }
    }

    /**
     * Returns true only when PackageUtils says a fetch applies and the cached entry is at least a
     * day old. A fresh entry is pushed into OtaUpdateManager as a side effect, and false is
     * returned.
     */
    private boolean isCacheExpired(Context context,String urlKey)
    {
        if(!PackageUtils.shouldFetchUrl(context,urlKey,needsCountryCode()))
            return false;

        long lastModified = CacheManager.getInstance().getCacheTime(urlKey);
        // Math.abs measures distance from now, so a cache time in the future also counts. For
        // example, an entry 23 hours old gives 82,800,000 ms, which is under 86,400,000, so it is
        // reused.
        long diff = Math.abs(System.currentTimeMillis() - lastModified);
        // a cached value younger than one day is reused
        if(diff < 24 * 3600 * 1000){
            String cacheUrl = CacheManager.getInstance().getCacheValue(urlKey);
            OtaUpdateManager.getInstance().setServiceUrl(cacheUrl);
            return false;
        }
        return true;

    }

    public abstract void onServerList(List<String> list);

    /**
     * Empty hook; OtaCallbackHolder calls it with the server URL from a non-silent query.
     */
    public void onUrlResolved(String url)
    {

    }
    public String getUrl(Context context) {
        String countryCode = OtaUpdateManager.getInstance().getServiceCountry();
        if(TextUtils.isEmpty(countryCode)){
            String decode = StringDecoder._se_v1("");
            UpdateLog.logInfo(decode.intern(), StringDecoder._se_v1("").intern());
            return getDefaultUrl(context);
        }
        return requestGrsUrl(context,countryCode);
    }

    public void fetchUrlAsync()
    {
        Context context = ApplicationWrapper.getInstance().getContext();
        String urlKey = getServiceKey();
        if(!isCacheExpired(context,urlKey))
            return;
        Locale locale = Locale.ROOT;
        String decode = StringDecoder._se_v1("");
        // Locale.ROOT keeps the formatting of the decoded pattern and key the same whatever the
        // device locale is.
        String str = String.format(locale, decode.intern(), urlKey);
        UriQueryTask task = new UriQueryTask(str,urlKey);
        task.executeOnExecutor(Executors.newSingleThreadExecutor(),new Void[0]);
        try {
            // Blocks the caller for at most 1000 ms. A timeout, an interruption or a task failure
            // is only logged before the method returns.
            task.get(1000,TimeUnit.MILLISECONDS);
        }catch (Exception e){
            String decode2 = StringDecoder._se_v1("");
            String str2 = decode2.intern();
            StringBuilder sb = new StringBuilder();
            sb.append(str2);
            sb.append(e.toString());
            UpdateLog.logError(StringDecoder._se_v1("").intern(), sb.toString());
        }

    }
    public boolean needsCountryCode()
    {
        return false;
    }
    public abstract String getDefaultUrl(Context context);

    public abstract String getServiceKey();

    public abstract String getServiceName();

    /**
     * Returns the text before the first dot, so "abc.def" gives "abc". With no dot, indexOf
     * returns -1 and substring throws, so null is returned after logging.
     */
    private String extractHost(String url)
    {
        if(url == null)
            return null;
        try{
            int end = url.indexOf('.');
            return url.substring(0,end);
        }catch (Exception e){
            String decode = StringDecoder._se_v1("");
            UpdateLog.logError(decode.intern(),e.toString());
            return null;
        }
    }
}
