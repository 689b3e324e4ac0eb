package com.igexin.push.core;

import com.igexin.push.codec.message.ItemEntry;
import com.igexin.push.codec.message.ItemListPacket;

import java.util.ArrayList;

/** Connection statistics: the time of the last good connection, and the item list the client answers server info with. */
public final class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    private StatsManager() {
    }

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /** The server accepted the connection: the time is kept, and the connection counts as good again. */
    public static void onConnectSuccess() {
        PushConfig.reconnectCount = 0;
        PushConfig.lastStatTime = System.currentTimeMillis();
    }

    /** The client's answer to server info: its client id and app id as items. */
    public static ItemListPacket createItemListPacket() {
        ItemListPacket packet = new ItemListPacket();
        packet.timestamp = System.currentTimeMillis();
        packet.items = new ArrayList<>();
        packet.items.add(item((byte) 1, PushConfig.clientId));
        packet.items.add(item((byte) 2, PushConfig.appId));
        return packet;
    }

    private static ItemEntry item(byte type, String value) {
        ItemEntry entry = new ItemEntry();
        entry.type = type;
        entry.value = value;
        return entry;
    }
}
