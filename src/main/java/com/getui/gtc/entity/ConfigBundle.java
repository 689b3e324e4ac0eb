/*
 * Parses a configuration bundle from a string map that holds a JSON document, keeps its entries in
 * a SparseArray keyed by item id, and writes them back out as JSON. fromMap reads the JSON value
 * and builds one ConfigItem per array element. It then flags as marked the items whose ids are
 * listed in a second map value. Items are looked up by id with getItem, or by position with itemAt
 * and removeItem, where positions follow ascending id order. ConfigItem also travels through a
 * Parcel, and its constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.log.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigBundle {
    private String title;
    /**
     * Keyed by itemId; when two parsed items share an id, the later one replaces the earlier.
     */
    public SparseArray<ConfigItem> items = new SparseArray<>();

    /**
     * Returns null when the JSON value is missing or empty, or when any required field fails to
     * parse. getString, getInt and getJSONArray throw on a missing key, and the Throwable catch
     * then leaves config null.
     */
    public static ConfigBundle fromMap(Map<String, String> map) {
        final String keyTime = StringDecoder.decode("").intern();
        final String keyEnabled = StringDecoder.decode("").intern();
        final String keyName = StringDecoder.decode("").intern();

        String configJson = map.get(StringDecoder.decode("").intern());
        if (TextUtils.isEmpty(configJson)) {
            return null;
        }
        ConfigBundle config = null;
        try {
            JSONObject jo = new JSONObject(configJson);
            ConfigBundle parsed = new ConfigBundle();
            parsed.title = jo.getString(keyName);
            JSONArray items = jo.getJSONArray(StringDecoder.decode("").intern());
            if (items != null && items.length() > 0) {
                int size = items.length();
                for (int i = 0; i < size; ++i) {
                    JSONObject o = items.getJSONObject(i);
                    ConfigItem item = new ConfigItem();
                    item.itemId = o.getInt(StringDecoder.decode("").intern());
                    item.name = o.getString(keyName);
                    item.type = o.getString(StringDecoder.decode("").intern());
                    item.content = o.getString(StringDecoder.decode("").intern());
                    item.action = o.getString(StringDecoder.decode("").intern());
                    item.extra = o.getString(StringDecoder.decode("").intern());
                    item.path = o.getString(StringDecoder.decode("").intern());
                    // The enabled and time fields are optional; when absent, enabled stays false
                    // and timeMillis stays 0.
                    if (o.has(keyEnabled)) {
                        item.enabled = o.getBoolean(keyEnabled);
                    }
                    if (o.has(keyTime)) {
                        String timeVal = o.getString(keyTime);
                        // For a value of "1700" this yields 1700000; a non-numeric value is logged
                        // and leaves 0.
                        long time = 0;
                        try {
                            // stored in seconds, kept in milliseconds
                            time = Long.parseLong(timeVal) * 1000L;
                        } catch (Exception e) {
                            LogUtil.logError(e);
                        }
                        item.timeMillis = time;
                    }
                    // Only after every field of this element parsed; a throw above abandons the
                    // whole bundle, not just this item.
                    parsed.items.put(item.itemId, item);
                }
            }
            // only a fully parsed bundle is returned
            config = parsed;
        } catch (Throwable e) {
            LogUtil.logError(e);
        }


        // The marked list is applied only after a bundle parsed; entries that are not integers are
        // skipped, and ids with no matching item are ignored.
        String markedItems = map.get(StringDecoder.decode("").intern());
        if (config != null && !TextUtils.isEmpty(markedItems)) {
            String[] itemIds = markedItems.split(StringDecoder.decode("").intern());
            for (String itId : itemIds) {
                try {
                    int id = Integer.parseInt(itId);
                    ConfigItem item = config.getItem(id);
                    if (item != null) {
                        item.marked = true;
                    }
                } catch (Exception e) {
                }
            }
        }

        return config;
    }

    /**
     * index is a position, not an id: keyAt walks ids in ascending order, so with ids 7 and 3
     * stored, itemAt(0) returns item 3.
     */
    public final ConfigItem itemAt(int index) {
        return items.get(items.keyAt(index));
    }

    /**
     * Items are written in ascending id order; if building fails, the failure is logged and
     * whatever was added so far is still returned.
     */
    public final String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode("").intern(), title);
            JSONArray array = new JSONArray();
            jsonObject.put(StringDecoder.decode("").intern(), array);
            for (int j = 0, size = items.size(); j < size; ++j) {
                ConfigItem item = items.get(items.keyAt(j));
                array.put(j, new JSONObject(item.toJson()));
            }
        } catch (Exception e) {
            LogUtil.logWarn(e);
        }
        return jsonObject.toString();
    }

    public final ConfigItem getItem(int itemId) {
        return items.get(itemId);
    }

    /**
     * Takes a position as in itemAt, not an itemId.
     */
    public final void removeItem(int index) {
        items.removeAt(index);
    }

    public static final class ConfigItem implements Parcelable {
        public int itemId;
        public String name;
        public String type;
        public String content;
        public String action;
        public String extra;
        public String path;
        public long timeMillis;
        public boolean enabled;
        public boolean marked;

        public ConfigItem() {

        }

        /**
         * Reads fields in the same order writeToParcel writes them, with each boolean as one byte;
         * changing either order corrupts every item read back.
         */
        public ConfigItem(Parcel parcel) {
            itemId = parcel.readInt();
            name = parcel.readString();
            type = parcel.readString();
            content = parcel.readString();
            extra = parcel.readString();
            path = parcel.readString();
            timeMillis = parcel.readLong();
            action = parcel.readString();
            enabled = parcel.readByte() != 0;
            marked = parcel.readByte() != 0;
        }

        public final String toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode("").intern(), itemId);
                jsonObject.put(StringDecoder.decode("").intern(), name);
                jsonObject.put(StringDecoder.decode("").intern(), type);
                jsonObject.put(StringDecoder.decode("").intern(), content);
                jsonObject.put(StringDecoder.decode("").intern(), action);
                jsonObject.put(StringDecoder.decode("").intern(), enabled);
                // timeMillis is written as a decimal string in milliseconds.
                jsonObject.put(StringDecoder.decode("").intern(), String.valueOf(timeMillis));
                jsonObject.put(StringDecoder.decode("").intern(), path);
                jsonObject.put(StringDecoder.decode("").intern(), extra);
            } catch (Exception e) {
                LogUtil.logWarn(e);
            }
            return jsonObject.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(itemId);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(content);
            dest.writeString(extra);
            dest.writeString(path);
            dest.writeLong(timeMillis);
            dest.writeString(action);
            dest.writeByte((byte) (enabled ? 1 : 0));
            dest.writeByte((byte) (marked ? 1 : 0));
        }

        public static final Creator<ConfigItem> CREATOR = new Creator<ConfigItem>() {
            @Override
            public ConfigItem createFromParcel(Parcel orig) {
                return new ConfigItem(orig);
            }

            @Override
            public ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }
        };
    }
}
