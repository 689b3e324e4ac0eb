/*
 * Maps a device property onto a small integer type code, computed once when the class loads and
 * exposed through a singleton. The constructor first reads a stored integer property; only if that
 * is 0 does it read a string property, take the part after a separator and search the code table
 * for a matching name. The table must be filled before the singleton is built, which the order of
 * the static declarations ensures.
 */
package com.huawei.updatesdk.info;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.support.common.util.system.PropertyReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Result code map
 *
 */
public final class ResultCodeMap {

    private static final Map<Integer, String> codeNames = new HashMap<Integer, String>();

    static {
        codeNames.put(1, StringDecoder.decode("").intern());
        codeNames.put(2, StringDecoder.decode("").intern());
        codeNames.put(3, StringDecoder.decode("").intern());
        // Codes 4 and 5 share one name, so a lookup that matches it returns whichever of the two
        // the map yields first.
        String sharedName = StringDecoder.decode("").intern();
        codeNames.put(4, sharedName);
        codeNames.put(5, sharedName);
        codeNames.put(6, StringDecoder.decode("").intern());
        codeNames.put(7, StringDecoder.decode("").intern());
        codeNames.put(8, StringDecoder.decode("").intern());
        codeNames.put(8, StringDecoder.decode("").intern());
        codeNames.put(9, StringDecoder.decode("").intern());
        codeNames.put(10, StringDecoder.decode("").intern());
        codeNames.put(11, StringDecoder.decode("").intern());
        codeNames.put(12, StringDecoder.decode("").intern());
    }

    /**
     * Declared after the static block on purpose: static initialisers run in source order, and the
     * constructor's lookup needs codeNames already filled.
     */
    private static ResultCodeMap instance = new ResultCodeMap();

    private int type = 0;

    private ResultCodeMap() {
        type = readStoredType();
        // 0 means no stored type, so the string lookup is tried; if that finds nothing too, the
        // type stays 0.
        if (type == 0) {
            type = lookupType();
        }
        UpdateLog.logInfo(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + type);

    }

    private String extractValue(String content) {
        if (!TextUtils.isEmpty(content)) {
            String[] ret = content.split(StringDecoder.decode("").intern());
            // Only a value that splits into exactly two parts counts; one part or three or more
            // parts yield an empty string, so no code matches.
            if (ret.length == 2) {
                return ret[1];
            }
        }

        return "";
    }

    private int lookupType() {

        String contentMd5 = PropertyReader.get(StringDecoder.decode("").intern(), "");

        String content = extractValue(contentMd5);

        if (!TextUtils.isEmpty(content)) {
            // A linear scan by value; a name not in the table falls through and returns 0.
            for (Map.Entry<Integer, String> e : codeNames.entrySet()) {
                if (content.equals(e.getValue())) {
                    return e.getKey();
                }
            }
        }

        return 0;
    }

    private int readStoredType() {
        return PropertyReader.get(StringDecoder.decode("").intern(), 0);
    }

    /**
     * get instance
     *
     * @return instance of result code map
     */
    public static ResultCodeMap getInstance() {
        return instance;
    }

    /**
     * get type
     *
     * @return type
     */
    public int getType() {
        return type;
    }
}
