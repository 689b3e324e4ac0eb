/*
 * Supplies a fallback service URL read from a bundled JSON asset and keeps it for reuse.
 * getDefaultUrl loads the asset through readAsset and parses it. It walks an array inside the
 * first element of a top-level array and keeps the URL of the entry whose key matches a decoded
 * service key. Later calls return that stored value without reading the asset again. The service
 * key comes from OtaUpdateManager, server lists are ignored, and needsCountryCode returns true so
 * the base class's fetch check takes a country code into account.
 */
package com.huawei.updatesdk.check;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetServerUrlProvider extends ServerUrlProvider {

    /**
     * Empty until a matching entry is found. If parsing fails or no entry matches, it stays empty
     * and every call reads the asset again.
     */
    private String cachedUrl = "";

    private String readAsset(Context context,String fileName) throws IOException {
         AssetManager manager = context.getAssets();
         InputStream inputStream = manager.open(fileName);
         // The buffer is sized from available() and filled by a single read, and the byte count
         // actually read is logged.
         byte[] bytes = new byte[inputStream.available()];
         int readCount = inputStream.read(bytes);
         String decode = StringDecoder._se_v1("");
         String str =decode.intern() + readCount;
         String decode2 = StringDecoder._se_v1("");
         UpdateLog.logInfo(decode2.intern(), str);
         inputStream.close();
         String decode3 = StringDecoder._se_v1("");
         // The bytes are turned into text using a charset whose name comes from a decoded string.
         return new String(bytes,decode3.intern());
    }

    @Override
    public String getServiceName() {
        String decode = StringDecoder._se_v1("");
        return decode.intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        if(!TextUtils.isEmpty(cachedUrl)){
            return cachedUrl;
        }
        try {
            String assetName = StringDecoder._se_v1("");
            String result = readAsset(context,assetName.intern());
            JSONObject object = new JSONObject(result);
            String decode = StringDecoder._se_v1("");
            // Takes the first element of the top-level array and then an array inside it. A
            // missing key or an empty array throws, and the catch below handles it.
            JSONArray serviceConfig = object.getJSONArray(decode.intern())
                    .getJSONObject(0)
                    .getJSONArray(StringDecoder._se_v1("").intern());
            for(int i = 0;i < serviceConfig.length();++i){
                JSONObject serviceEntry = serviceConfig.getJSONObject(i);
                String decode2 = StringDecoder._se_v1("");
                String serviceKey = serviceEntry.getString(decode2.intern());
                String decode3 = StringDecoder._se_v1("");
                // The loop never breaks, so if several entries match, the last one's URL is the
                // one stored.
                if(TextUtils.equals(decode3.intern(), serviceKey))
                {
                    String decode4 = StringDecoder._se_v1("");
                    String decode5 = StringDecoder._se_v1("");
                    cachedUrl = serviceEntry.getJSONObject(decode4.intern()).getString(decode5.intern());
                }
            }
        }catch (Exception e){
            // Any failure is only logged, and the method then returns whatever cachedUrl holds,
            // which may still be empty.
            String decode6 = StringDecoder._se_v1("");
            String decode7 =StringDecoder._se_v1("");
            UpdateLog.logError(decode6.intern(), decode7.intern());
        }
        return cachedUrl;
    }

    @Override
    public void onServerList(List<String> list) {
    }

    @Override
    public String getServiceKey() {
        return OtaUpdateManager.getInstance().getServiceKey();
    }

    @Override
    public boolean needsCountryCode() {
        // Overrides the base value of false; isCacheExpired passes this flag to
        // PackageUtils.shouldFetchUrl.
        return true;
    }
}
