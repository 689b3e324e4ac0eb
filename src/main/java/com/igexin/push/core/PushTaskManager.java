package com.igexin.push.core;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.codec.message.PushCommand;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.control.PushController;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/** The app's send and ack tasks: each goes to the server as a command; finished push tasks are dropped. */
public final class PushTaskManager {
    /** Hidden, as the first commit's bundle commands (PushHandlerDispatcher) hide their task id, sn and ack keys. */
    public static final String KEY_ID = StringDecoder._se_v1("").intern();
    public static final String KEY_SN = StringDecoder._se_v1("").intern();
    public static final String KEY_ACK = StringDecoder._se_v1("").intern();

    private PushTaskManager() {
    }

    /** Drops the push tasks that have been stopped. */
    public static void reset() {
        Iterator<Map.Entry<String, PushTaskBean>> it = PushConfig.pushTasks.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().isStop()) {
                it.remove();
            }
        }
    }

    /**
     * Sends a task to the server: the app's data (id = the value, sn = its serial) or, for a message task, the
     * message's ack (id = task id, sn = message id). Returns the controller's result (0 sent or queued, below 0 not).
     */
    public static int scheduleTask(String id, String sn, boolean messageTask, boolean ack) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ID, id);
            json.put(KEY_SN, sn);
            if (messageTask) {
                json.put(KEY_ACK, ack);
            }
        } catch (JSONException e) {
            return -1;
        }
        return sendCommand(json.toString());
    }

    /** Sends a JSON text to the server as a command; the controller's result, -1 without a controller. */
    public static int sendCommand(String payload) {
        PushCommand command = new PushCommand();
        command.payloadType = 128;
        command.msgId = (int) System.currentTimeMillis();
        command.payload = payload;
        command.tag = PushConfig.clientId;
        PushController controller = CoreController.Holder.getInstance().pushController;
        return controller == null ? -1 : controller.sendCommand(String.valueOf(PushConfig.clientId), command, false);
    }

    /** Quiet hours: no connection from beginHour for duration hours (0 turns them off). */
    public static void setSilentTime(int beginHour, int duration) {
        if (beginHour < 0 || beginHour > 23 || duration < 0 || duration > 23) {
            return;
        }
        PushSwitch.quietStartHour = beginHour;
        PushSwitch.quietDurationHours = duration;
    }
}
