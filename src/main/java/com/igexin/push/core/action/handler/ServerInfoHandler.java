/*
 * Brings the locally held session and client identity in line with a server info packet. It resets
 * the heartbeat time for every packet. When the packet's sequence differs from the stored session,
 * it clears the connected flag and then either adopts the packet's client id, sign and session and
 * syncs all settings to the store, or only stores the new sequence as the session time. In both
 * cases it then builds an item list packet from the statistics manager and sends it through the
 * core controller's push controller.
 */
package com.igexin.push.core.action.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.push.codec.message.ItemListPacket;
import com.igexin.push.codec.message.ServerInfoPacket;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.StatsManager;
import com.igexin.push.core.action3.ActionHandler;
import com.igexin.push.core.jsoncache.PushSettingsStore;

public final class ServerInfoHandler extends ActionHandler {
    private static final String TAG = "";

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final boolean handleMessage(Object obj) {
        if (obj instanceof ServerInfoPacket) {
            ServerInfoPacket pushPacket3 = (ServerInfoPacket) obj;
            PushConfig.heartbeatTime = 0L;
            LogUtil.print(StringDecoder.decode("").intern() + pushPacket3.sequence + StringDecoder.decode("").intern() + PushConfig.session);
            LogUtil.print(StringDecoder.decode("").intern() + pushPacket3.clientId + StringDecoder.decode("").intern() + pushPacket3.sign);
            // A matching sequence skips the whole identity update; for example, stored session 7
            // and packet sequence 7 go straight to the item list step.
            if (pushPacket3.sequence != PushConfig.session) {
                PushConfig.connected = false;
                StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern()).append(PushConfig.session);
                String separator = StringDecoder.decode("").intern();
                builder.append(separator).append(pushPacket3.sequence);
                String suffix = StringDecoder.decode("").intern();
                LogUtil.print(builder.append(suffix).toString());
                LogUtil.print(StringDecoder.decode("").intern() + PushConfig.clientId + separator + pushPacket3.clientId + suffix);
                // Both client id and sign must be non-empty to be adopted; a packet with an id but
                // an empty sign falls through to the else branch.
                if (!TextUtils.isEmpty(pushPacket3.clientId) && !TextUtils.isEmpty(pushPacket3.sign)) {
                    PushSettingsStore settingsStore = PushSettingsStore.getInstance();
                    String clientId = pushPacket3.clientId;
                    String sign = pushPacket3.sign;
                    PushConfig.session = pushPacket3.sequence;
                    // keep an existing sign, only fill it when none is stored yet
                    if (TextUtils.isEmpty(PushConfig.appAlias)) {
                        PushConfig.appAlias = sign;
                    }
                    PushConfig.clientId = clientId;
                    settingsStore.syncAll();
                } else {
                    // In this branch the client id, alias and PushConfig.session keep their old
                    // values; only the store's session time takes the new sequence.
                    PushSettingsStore.getInstance().setSessionTime(pushPacket3.sequence);
                }
                // Reset only on a sequence mismatch, unlike heartbeatTime, which is reset for
                // every server info packet.
                PushConfig.syncTime = 0L;
            }
            LogUtil.print(StringDecoder.decode("").intern() + PushConfig.session + StringDecoder.decode("").intern() + PushConfig.clientId + StringDecoder.decode("").intern() + PushConfig.appAlias);
            StatsManager.getInstance();
            ItemListPacket itemListPacket = StatsManager.createItemListPacket();
            // The first argument joins a decoded prefix with the item list's timestamp, so each
            // send is labelled with the time the packet was built.
            CoreController.Holder.getInstance().pushController.sendCommand(StringDecoder.decode("").intern() + itemListPacket.timestamp, itemListPacket, true);
        }
        return true;
    }
}
