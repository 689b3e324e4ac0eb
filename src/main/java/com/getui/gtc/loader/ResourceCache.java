package com.getui.gtc.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfigApi;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.fetch.ConfigFetcher;
import com.getui.gtc.i.file.FileUtil;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.net.EncryptedFetcher;
import com.getui.gtc.net.FileDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The extension modules. A refresh fetches the config of an SdkInfo's module, saves it under the module's name, reads its
 * bundle and gets each enabled item's file into the module folder of the item's type (one folder a type under the
 * app's private "gtc_modules" dir): an item with a key in its extra is fetched encrypted and saved decrypted, any other
 * is downloaded as it is. Removing a module deletes its folder.
 */
public final class ResourceCache {
    private ResourceCache() {
    }

    public static final class SingletonHolder {
        private static final ResourceCache INSTANCE = new ResourceCache();

        public static ResourceCache getInstance() {
            return INSTANCE;
        }
    }

    public void refresh(SdkInfo sdkInfo) {
        Map<String, String> config = ConfigFetcher.fetchConfig(sdkInfo, null);
        if (config == null) {
            return;
        }
        Context context = GtcProvider.context();
        SdkConfigApi.putConfig(context, sdkInfo.getModuleName(), config);
        ConfigBundle bundle = ConfigBundle.fromMap(config);
        if (bundle == null) {
            return;
        }
        SparseArray<ConfigBundle.ConfigItem> items = bundle.items;
        for (int i = 0; i < items.size(); i++) {
            ConfigBundle.ConfigItem item = items.valueAt(i);
            if (!item.enabled) {
                continue;
            }
            final File file = new File(moduleDir(item.type), item.itemId + "_" + item.name);
            if (!TextUtils.isEmpty(item.extra)) {
                EncryptedFetcher.fetch(item.action, item.extra, new EncryptedFetcher.DecryptCallback() {
                    @Override
                    public void onDecrypted(String content) {
                        save(file, content);
                    }
                });
                continue;
            }
            try {
                FileDownloader.downloadFile(item, file.getAbsolutePath());
            } catch (Exception e) {
                LogUtil.logWarn(e);
            }
        }
    }

    private static void save(File file, String content) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.logWarn(e);
        }
    }

    public void removeModule(String type) {
        FileUtil.deleteRecursive(moduleDir(type));
    }

    private static File moduleDir(String type) {
        return new File(GtcProvider.context().getDir("gtc_modules", Context.MODE_PRIVATE), type);
    }
}
