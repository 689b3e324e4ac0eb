/*
 * Reads a remote key-value configuration and writes its values into DimManager as business, key
 * and value triples. The singleton constructor starts a fetch with failover, applies the map that
 * call returns, and applies any map handed to the success callback later. applyConfig reads five
 * entries: two list entries in seconds that are stored in milliseconds, one list entry of
 * integers, and two entries stored as their raw strings. decodeKeys turns a key from a list entry
 * into the DimManager keys it sets. Each entry is parsed in its own try block, so a malformed
 * entry never blocks the sections after it.
 */
package com.getui.gtc.config;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.fetch.ConfigFetcher;
import com.getui.gtc.fetch.ResponseCallback;
import com.getui.gtc.i.log.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 加载配置信息
 */
public final class DimConfigLoader {

    // 配置项
    private static final String MAX_CAPABILITY_DIM = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    /**
     * Entry names, DimManager names and separators. DELIMITER splits a list entry into items, and
     * DELIMITER_MODULAR splits one item into its key and its value. Both go to String.split, so
     * they are read as regular expressions.
     */
    private static final String LIMIT_SIZE_DIM = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String MAX_CAPABILITY_KEY = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String LIMIT_SIZE_KEY = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String COUNT_KEY = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String RANGE_TTL_KEY = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String TTL_KEY = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String DELIMITER = apkmanager.stringen.v1.StringDecoder.decode("").intern();
    private static final String DELIMITER_MODULAR = apkmanager.stringen.v1.StringDecoder.decode("").intern();

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * the loader and its first fetch are created lazily and only once even when threads race.
     */
    public static final class InstanceHolder {
        private static final DimConfigLoader instance = new DimConfigLoader();

        public static DimConfigLoader getInstance() {
            return instance;
        }
    }

    /**
     * Constructing the loader is what starts configuration loading, so the first getInstance call
     * triggers the fetch.
     */
    private DimConfigLoader() {
        // 获取配置并应用，配置更新时再次应用
        applyConfig(ConfigFetcher.fetchWithFailover(new ResponseCallback() {
            // Applies a map delivered later through the callback, so values set earlier are
            // overwritten key by key; keys absent from the new map keep their old values.
            @Override
            public void onSuccess(Map<String, String> headers, final Map<String, String> config) {
                applyConfig(config);
            }

            // A failed fetch changes nothing, so values applied earlier stay in DimManager.
            @Override
            public void onFailure(String message) {

            }
        }));
    }

    /**
     * 配置解关键字解码，多关键字；未知关键字返回空列表
     *
     * @param key 配置中的关键字，解码结果用作{@link DimManager#set(String, String, String)}中的第二个key参数
     */
    private static List<String> decodeKeys(String key) {
        // Unknown keys fall through to the final else and return this list empty, so callers set
        // nothing for them.
        List<String> decodeKeys = new ArrayList<String>();
        // Branches are tried in order and the first equal key wins; key must be non-null because
        // equals is called on it, which holds for the split results passed in by applyConfig.
        if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            // Some branches add extra keys before the mapped key is appended below, so one config
            // key can fan out to one, two or three DimManager keys.
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            decodeKeys.add(apkmanager.stringen.v1.StringDecoder.decode("").intern());
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else if (key.equals(apkmanager.stringen.v1.StringDecoder.decode("").intern())) {
            key = apkmanager.stringen.v1.StringDecoder.decode("").intern();
        } else {
            return decodeKeys;
        }
        // Reached only by a matched branch, so the mapped key is always the last element of a
        // non-empty result.
        decodeKeys.add(key);
        return decodeKeys;
    }

    /**
     * 解析配置
     *
     * @param remoteConfig 配置数据
     */
    @SuppressWarnings("all")
    public static void applyConfig(Map<String, String> remoteConfig) {
        // 时间配置，秒转换为毫秒
        if (remoteConfig != null && remoteConfig.size() > 0) {
            // The whole loop is inside this try, so one bad item, such as a non-numeric value,
            // skips every item after it in this entry while the other entries are still applied.
            try {
                if (remoteConfig.containsKey(TTL_KEY)) {
                    // An item without DELIMITER_MODULAR is a bare number for the default key; an
                    // item with it is a key, then the separator, then the number.
                    String[] dimsTs = remoteConfig.get(TTL_KEY).split(DELIMITER);
                    for (String dimTs : dimsTs) {
                        String[] bodyModular = dimTs.contains(DELIMITER_MODULAR) ?
                                dimTs.split(DELIMITER_MODULAR) : null;
                        // The same business name is used for every item, and for bare items it is
                        // also the key.
                        String business = apkmanager.stringen.v1.StringDecoder.decode("").intern();
                        if (bodyModular != null) {
                            List<String> dims = decodeKeys(bodyModular[0]);
                            // If an item ends with the separator, split drops the trailing empty
                            // string, so index 1 is missing and the exception stops the rest of
                            // this entry.
                            long ts = Long.parseLong(bodyModular[1]);
                            // 设置所有指定key，并将时间转换为毫秒
                            for (String dim : dims) {
                                // Seconds become milliseconds before storing as a string, e.g. a
                                // value of 30 is stored as "30000"; values above about 9.2e15
                                // seconds wrap around silently in the multiplication.
                                DimManager.getInstance().set(business, dim, String.valueOf(ts * 1000L));
                            }
                        } else {
                            long ts = Long.parseLong(dimTs);
                            // 未指定key时以默认key设置，并将时间转换为毫秒
                            DimManager.getInstance().set(business, business, String.valueOf(ts * 1000L));
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.logWarn(e);
            }

            // 时间配置，秒转换为毫秒
            try {
                // Same item format and second-to-millisecond conversion as the entry above, stored
                // under its own business name.
                if (remoteConfig.containsKey(RANGE_TTL_KEY)) {
                    String[] dimsRangeTtl = remoteConfig.get(RANGE_TTL_KEY).split(DELIMITER);
                    for (String dimRangeTtl : dimsRangeTtl) {
                        String[] bodyModular = dimRangeTtl.contains(DELIMITER_MODULAR) ?
                                dimRangeTtl.split(DELIMITER_MODULAR) : null;
                        String business = apkmanager.stringen.v1.StringDecoder.decode("").intern();
                        if (bodyModular != null) {
                            List<String> dims = decodeKeys(bodyModular[0]);
                            long rangeTtl = Long.parseLong(bodyModular[1]);
                            // 设置所有指定key，并将时间转换为毫秒
                            for (String dim : dims) {
                                // Every key returned by decodeKeys receives the same value; an
                                // unknown key gives an empty list, so that item is silently
                                // ignored.
                                DimManager.getInstance().set(business, dim, String.valueOf(rangeTtl * 1000L));
                            }
                        } else {
                            long ts = Long.parseLong(dimRangeTtl);
                            // 未指定key时以默认key设置，并将时间转换为毫秒
                            DimManager.getInstance().set(business, business, String.valueOf(ts * 1000L));
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.logWarn(e);
            }

            // 整数配置
            try {
                // Same item format as the duration entries, but the values are stored unchanged,
                // with no millisecond conversion.
                if (remoteConfig.containsKey(COUNT_KEY)) {
                    String[] dimsCount = remoteConfig.get(COUNT_KEY).split(DELIMITER);
                    for (String dimCount : dimsCount) {
                        String[] bodyModular = dimCount.contains(DELIMITER_MODULAR) ?
                                dimCount.split(DELIMITER_MODULAR) : null;
                        String business = apkmanager.stringen.v1.StringDecoder.decode("").intern();
                        if (bodyModular != null) {
                            List<String> dims = decodeKeys(bodyModular[0]);
                            // Integer.parseInt rejects values outside the int range, and the
                            // resulting exception ends this entry's loop.
                            int count = Integer.parseInt(bodyModular[1]);
                            // 设置所有指定key
                            for (String dim : dims) {
                                DimManager.getInstance().set(business, dim, String.valueOf(count));
                            }
                        } else {
                            int count = Integer.parseInt(dimCount);
                            // 未指定key时以默认key设置
                            DimManager.getInstance().set(business, business, String.valueOf(count));
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.logWarn(e);
            }

            // 原值设置
            try {
                // The value is passed through unparsed, with the same name used as both business
                // and key.
                if (remoteConfig.containsKey(LIMIT_SIZE_KEY)) {
                    String limitSize = remoteConfig.get(LIMIT_SIZE_KEY);
                    DimManager.getInstance().set(LIMIT_SIZE_DIM, LIMIT_SIZE_DIM, limitSize);
                }
            } catch (Throwable e) {
                LogUtil.logWarn(e);
            }

            // 原值设置
            try {
                // Stored as its raw string with no validation, the same way as the entry above,
                // under its own name as both business and key.
                if (remoteConfig.containsKey(MAX_CAPABILITY_KEY)) {
                    String maxCapability = remoteConfig.get(MAX_CAPABILITY_KEY);
                    DimManager.getInstance().set(MAX_CAPABILITY_DIM, MAX_CAPABILITY_DIM, maxCapability);
                }
            } catch (Throwable e) {
                LogUtil.logWarn(e);
            }
        }
    }
}
