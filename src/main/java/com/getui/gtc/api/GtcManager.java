package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.cache.IdCallback;
import com.getui.gtc.core.GtcCore;

/** The gtc core's public front: each call is handed to the core (GtcCore), which starts on first use. */
public final class GtcManager {
    private static final GtcManager INSTANCE = new GtcManager();

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return INSTANCE;
    }

    /** Starts the core with the app's context: client id, dimension config and periodic reports. */
    public void init(Context context) {
        GtcProvider.setContext(context);
        GtcCore.SdkInstanceHolder.getInstance();
    }

    /** Loads (refreshes) the module that the SdkInfo describes. */
    public void loadSdk(SdkInfo sdkInfo) {
        GtcCore.SdkInstanceHolder.getInstance().submitSdkInfo(sdkInfo);
    }

    /** Removes the extension entries with these ids from the saved configs and unloads their modules. */
    public void removeExt(String caller, int[] ids) {
        GtcCore.SdkInstanceHolder.getInstance().removeEntries(ids);
    }

    /**
     * Asks for the client id for a module. Once it is known it is broadcast within the app (on the package name and on the
     * given action) and the module is loaded; the id known now is returned.
     */
    public String fetchCid(String action, int moduleId, String appId) {
        return GtcCore.SdkInstanceHolder.getInstance().fetchCid(new IdCallback(GtcProvider.context(), action, moduleId, appId));
    }
}
