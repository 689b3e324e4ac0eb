package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H391b5708;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.ClientIdManager;
import com.getui.gtc.i.log.LogUtil;
import com.getui.gtc.loader.ResourceCache;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.tasks.TaskScheduler;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.dyc.config.SdkConfigApi;
import com.getui.gtc.entity.ConfigBundle;

import java.util.Arrays;
import java.util.Map;

public final class GtcCore {
    private final Handler handler;
    public final ResourceCache client;

    public static final class SdkInstanceHolder {
        private static final GtcCore instance = new GtcCore((byte) 0);

        public static GtcCore getInstance() {
            return instance;
        }
    }

    private GtcCore() {
        HandlerThread handlerThread = new HandlerThread(H391b5708._se_v1("").intern());
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.client = ResourceCache.SingletonHolder.getInstance();
        ClientIdManager.init();
        DimConfigLoader.InstanceHolder.getInstance();
        TaskScheduler.start();
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder().moduleName(H391b5708._se_v1("").intern()).version(H391b5708._se_v1("").intern()).appid(ClientIdManager.appPackageName).cid(ClientIdManager.clientId).psUrl(String.format(H391b5708._se_v1("").intern(), ServerManager.getServer(H391b5708._se_v1("").intern())));
                    try {
                        Class.forName(H391b5708._se_v1("").intern());
                        builder.addStub(H391b5708._se_v1("").intern(), false);
                    } catch (ClassNotFoundException unused) {
                    }
                    GtcCore.this.client.refresh(builder.build());
                } catch (Throwable th) {
                    LogUtil.logWarn(th);
                }
            }
        });
    }

    public GtcCore(byte b) {
        this();
    }

    public final String fetchCid(final GtcIdCallback gtcIdCallback) {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    ClientIdManager.registerCallback(gtcIdCallback);
                } catch (Exception e) {
                    LogUtil.logError(e);
                }
            }
        });
        return ClientIdManager.clientId;
    }

    public final void submitSdkInfo(final SdkInfo sdkInfo) {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    GtcCore.this.client.refresh(sdkInfo);
                } catch (Throwable th) {
                    LogUtil.logWarn(th);
                }
            }
        });
    }

    public final void removeEntries(final int[] ids) {
        this.handler.post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    if (ids == null) {
                        return;
                    }
                    LogUtil.logDebug(new StringBuilder(H391b5708._se_v1("").intern()).append(Arrays.toString(ids)).toString());
                    for (int id : ids) {
                        Map<String, Map<String, String>> allConfigs = SdkConfigApi.getAllConfigs(GtcProvider.context());
                        if (allConfigs == null) {
                            return;
                        }
                        // remove the entry from the first config that holds it
                        for (Map.Entry<String, Map<String, String>> entry : allConfigs.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value == null) {
                                continue;
                            }
                            ConfigBundle bundle = ConfigBundle.fromMap(value);
                            if (bundle == null) {
                                continue;
                            }
                            ConfigBundle.ConfigItem item = bundle.getItem(id);
                            if (item == null) {
                                continue;
                            }
                            LogUtil.logDebug(new StringBuilder(H391b5708._se_v1("").intern()).append(id).append(H391b5708._se_v1("").intern()).toString());
                            GtcCore.this.client.removeModule(item.type);
                            bundle.items.remove(id);
                            value.put(H391b5708._se_v1("").intern(), bundle.toJson());
                            SdkConfigApi.putConfig(GtcProvider.context(), entry.getKey(), value);
                            break;
                        }
                    }
                } catch (Throwable th) {
                    LogUtil.logWarn(th);
                }
            }
        });
    }
}
