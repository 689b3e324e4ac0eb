/*
 * Uploads a data payload as an HTTP request whose body is a JSON object built under decoded keys.
 * It holds a fixed value, a remaining-count string, PushConfig.biUploadKey and the encoded
 * payload. onResponse sets success only when the reply has a decoded key with the expected value.
 * For tasks made by the public constructor, a success also clears stored files, updates a database
 * row and records the upload time, which schedules a settings sync.
 */
package com.igexin.push.core.task;

import android.content.ContentValues;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.PrefsReader;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.jsoncache.PushSettingsStore;
import com.igexin.push.core.jsoncache.SettingsSyncTask;
import com.igexin.push.db.DatabaseHelper;
import com.igexin.push.http.RequestData;
import com.igexin.push.util.FileStore;

import org.json.JSONObject;

public final class BiUploadTask extends RequestData {

    public static final String EMPTY_STRING = "";

    public boolean success;
    private boolean shouldMarkSent = false;
    private int retryCount;

    /**
     * The public constructor fixes the count at 10 and turns on shouldMarkSent. The private
     * constructor leaves retryCount at 0 and shouldMarkSent false, so onResponse on such a task
     * only sets success.
     */
    public BiUploadTask(String serverUrl, byte[] data) {
        super(serverUrl);
        retryCount = 10;
        shouldMarkSent = true;
        buildPostBody(data, retryCount);
    }

    private BiUploadTask(byte[] payload, int remaining) {
        super(SDKUrlConfig.getBiUploadServiceUrl());
        buildPostBody(payload, remaining);
    }

    /**
     * Fills the inherited payload with the JSON body as platform-default bytes. If any step
     * throws, the exception is swallowed and payload keeps its earlier value.
     */
    private void buildPostBody(byte[] payload, int remaining) {
        JSONObject jsonObject = new JSONObject();
        try {
            String fixedKey = StringDecoder.decode("").intern();
            String fixedValue = StringDecoder.decode("").intern();
            jsonObject.put(fixedKey, fixedValue);

            String keyRemain = StringDecoder.decode("").intern();
            String remainStr = String.valueOf(remaining);
            jsonObject.put(keyRemain, remainStr);

            String configKey = StringDecoder.decode("").intern();
            jsonObject.put(configKey, PushConfig.biUploadKey);

            String keyData = StringDecoder.decode("").intern();
            // The output of PrefsReader.encode is turned into a string using a decoded charset
            // name before it goes into the JSON.
            String encoded = new String(PrefsReader.encode(payload), StringDecoder.decode("").intern());
            jsonObject.put(keyData, encoded);

            String bodyStr = jsonObject.toString();
            byte[] bodyBytes = bodyStr.getBytes();
            this.payload = bodyBytes;
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onResponse(byte[] body) {
        try {
            // A body that is not JSON throws JSONException, which is rethrown through sneakyThrow.
            // A missing key or a different value returns quietly, with success still false.
            String body_str = new String(body);
            JSONObject response = new JSONObject(body_str);

            String responseKey = StringDecoder.decode("").intern();
            if (!response.has(responseKey))
                return;

            String responseValue = response.getString(responseKey);
            String expectedValue = StringDecoder.decode("").intern();
            if (!expectedValue.equals(responseValue))
                return;

            success = true;

            // Only the public constructor sets retryCount to 10, so only its tasks clear files on
            // success.
            if (retryCount == 10) {
                FileStore.clearFiles();
            }

            if (shouldMarkSent) {
                ContentValues cv = new ContentValues();
                String[] where_columns = new String[1];
                String cv_key = StringDecoder.decode("").intern();
                where_columns[0] = cv_key;
                String cv_val = StringDecoder.decode("").intern();
                cv.put(cv_key, cv_val);

                DatabaseHelper db_handler = CoreController.Holder.getInstance().dbHelper;
                String[] where_args = {StringDecoder.decode("").intern()};
                String table = StringDecoder.decode("").intern();
                db_handler.update(table, cv, where_columns, where_args);

                PushSettingsStore store = PushSettingsStore.getInstance();
                long now = System.currentTimeMillis();
                // A sync is scheduled only when the stored upload time differs from now, so two
                // successes in the same millisecond schedule a single sync.
                if (PushConfig.biUploadTime != now) {
                    PushConfig.biUploadTime = now;
                    ScheduleManager.getInstance().schedule(new SettingsSyncTask(store), false, true);
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or unchecked, reaches the caller unchanged instead of being
            // wrapped.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final int getType() {
        return 0;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
