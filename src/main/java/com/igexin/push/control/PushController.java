/*
 * Tracks whether the push connection should be up and drives the matching transitions.
 * checkConnection and disconnect feed updateOnlineState, which on a change of the online flag
 * calls resetOnline or reset; both may clear PushConfig.lastCheckTime before ConnectionManager
 * reschedules. refreshState compares live network status with the stored PushConfig.networkOnline
 * before overwriting it. sendCommand gates outgoing packets on PushConfig.running, with
 * client-info, item-list and credential packets let through regardless, and submits them to
 * ScheduleManager only while online is set. Most state lives in static PushConfig fields shared
 * with other classes.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.alarm.AlarmTask;
import com.igexin.alarm.TaskQueue;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.net.log.LogUtil;
import com.igexin.net.socket.ConnectionManager;
import com.igexin.net.socket.HandlerMessage;
import com.igexin.net.socket.Packet;
import com.igexin.push.codec.ResponseCallback;
import com.igexin.push.codec.SessionState;
import com.igexin.push.codec.message.BasePacket;
import com.igexin.push.codec.message.ClientInfoPacket;
import com.igexin.push.codec.message.CredentialPacket;
import com.igexin.push.codec.message.ItemListPacket;
import com.igexin.push.codec.protocol.PacketCodec;
import com.igexin.push.config.PushSwitch;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.XfrManager;
import com.igexin.push.connection.XfrState;
import com.igexin.push.codec.packet.PushRequest;
import com.igexin.push.codec.packet.PushResponse;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushManager;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.action3.PushHandlerDispatcher;
import com.igexin.push.timer.ReconnectTimerTask;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.PushEnvChecker;
import com.igexin.util.log.user.UserLogService;

public class PushController {

  /**
   * Prefix prepended to the log lines built in this class; it starts empty.
   */
  public static String logTag = "";

  /**
   * Compared against the requested state in updateOnlineState; sendCommand only hands packets to
   * ScheduleManager while this is true.
   */
  public boolean online;

  private int sendCommand(String cmd, BasePacket packet) {
    return sendCommand(cmd, packet, false);
  }

  /**
   * Any type other than the response or request type submits nothing.
   */
  public static void startTaskByType(int type) {
    if (type == HandlerMessage.TYPE_RESPONSE) {
      ScheduleManager.getInstance().submit(new PushResponse());
      ScheduleManager.getInstance().flush();
    } else if (type == HandlerMessage.TYPE_REQUEST) {
      ScheduleManager.getInstance().submit(new PushRequest());
      ScheduleManager.getInstance().flush();
    }
  }

  /**
   * Null packets are dropped silently; others go to the shared dispatcher.
   */
  public static void submitTask(BasePacket packet) {
    if (packet == null) {
      return;
    }
    PushHandlerDispatcher.getInstance().dispatch(packet);
  }

  /**
   * With refreshTimestamp true, lastCheckTime is zeroed before ConnectionManager resets its
   * schedule; with false the stored value is left unchanged.
   */
  public static void reset(boolean refreshTimestamp) {
    StringBuilder sb = new StringBuilder(logTag);
    sb.append(StringDecoder._se_v1("").intern()).append(refreshTimestamp);
    LogUtil.log(sb.toString());

    if (refreshTimestamp) {
      PushConfig.lastCheckTime = 0L;
    }
    ConnectionManager.getInstance().resetScheduled();
  }

  /**
   * A change of state flips online and runs resetOnline when going up or reset(true) when going
   * down. With no change while online, it only acts when not running and lastCheckTime exceeds
   * 1500: it zeroes the value, then recomputes it through updateTimestamp. Staying offline does
   * nothing.
   */
  private void updateOnlineState(boolean nowOnline) {
    long currentTimestamp = PushConfig.lastCheckTime;
    {
      StringBuilder sb = new StringBuilder();
      sb.append(logTag)
          .append(StringDecoder._se_v1("").intern())
          .append(nowOnline).append(StringDecoder._se_v1("").intern())
          .append(online).append(StringDecoder._se_v1("").intern())
          .append(PushConfig.lastCheckTime);
      LogUtil.log(sb.toString());
    }

    if (online != nowOnline) {
      // State transition
      online = nowOnline;
      if (nowOnline) {
        LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        resetOnline();
      } else {
        LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        reset(true);
      }
    } else if (online) {
      // Same state -- check if timestamp needs refresh
      if (!PushConfig.running && PushConfig.lastCheckTime > 1500L) {
        LogUtil.log(logTag + StringDecoder._se_v1("").intern());
        PushConfig.lastCheckTime = 0L;
        updateTimestamp();
      }
    }
  }

  /**
   * Takes the next delay from the session clock, stores it as lastCheckTime, and schedules the
   * reconnect timer after that same value, so the stored time and the timer agree.
   */
  public static void updateTimestamp() {
    PushConfig.lastCheckTime = SessionState.Session.getInstance().clock.nextDelay();
    ReconnectTimerTask.getInstance().scheduleAfter(PushConfig.lastCheckTime);
  }

  /**
   * True when either push or the service is disabled; false only when both flags are set.
   */
  public static boolean needsInit() {
    return !PushConfig.pushEnabled || !PushConfig.serviceEnabled;
  }

  /**
   * Losing the network resets without clearing the timestamp, coming back from a stored offline
   * state resets with it cleared, and an unchanged up state does neither. The transfer manager
   * restarts whenever the network is up, and networkOnline is written last so the comparison above
   * still sees the previous value.
   */
  public static void refreshState() {
    StateTracker.getInstance().set(StateTracker.Event.REFRESH);
    boolean networkUp = PushEnvChecker.isNetworkConnected();
    boolean wasNetworkOnline = PushConfig.networkOnline;
    StringBuilder sb = new StringBuilder(logTag);
    sb.append(StringDecoder._se_v1("").intern()).append(networkUp)
        .append(StringDecoder._se_v1("").intern()).append(PushConfig.networkOnline);
    LogUtil.log(sb.toString());
    SessionState.Session.getInstance().refresh();

    if (!networkUp) {
      LogUtil.log(logTag + StringDecoder._se_v1("").intern());
      reset(false);
    } else if (!PushConfig.networkOnline) {
      LogUtil.log(logTag + StringDecoder._se_v1("").intern());
      resetOnline();
    }

    if (networkUp) {
      XfrManager.getInstance().restart();
    }
    PushConfig.networkOnline = networkUp;
  }

  private boolean isOnline() {
    return online;
  }

  private static void resetOnline() {
    LogUtil.log(logTag + StringDecoder._se_v1("").intern());
    reset(true);
  }

  /**
   * Closes and resets the transfer channel and marks the tracker offline. When the scheduler's
   * queue exists, it cancels all entries for Packet.class, then resets without clearing
   * lastCheckTime. The two log branches differ only in the message chosen by needsInit.
   */
  private static void goOffline() {
    XfrManager.getInstance().getChannel().close();
    XfrState channel = XfrManager.getInstance().getChannel();
    StateTracker.getInstance().set(StateTracker.Event.OFFLINE);
    channel.reset();

    if (needsInit()) {
      LogUtil.log(logTag + StringDecoder._se_v1("").intern());
    } else {
      LogUtil.log(logTag + StringDecoder._se_v1("").intern());
    }

    TaskQueue<AlarmTask> timerQueue = ScheduleManager.getInstance().queue;
    if (timerQueue != null) {
      timerQueue.cancelAll(Packet.class);
    }
    reset(false);
  }

  /**
   * lastSeq is set to -1 first, even when the offline flag ends the start early. Scheduling the
   * timestamp needs both CryptoHelper readiness and heartbeatEnabled; otherwise only a log line is
   * written.
   */
  private static void tryStart() {
    PacketCodec.lastSeq = -1;

    if (PushConfig.offline) {
      LogUtil.log(logTag + StringDecoder._se_v1("").intern());
      UserLogService.getInstance().log(StringDecoder._se_v1("").intern());
      return;
    }

    if (CryptoHelper.isReady()) {
      if (PushConfig.heartbeatEnabled) {
        updateTimestamp();
      } else {
        LogUtil.log(logTag + StringDecoder._se_v1("").intern());
      }
    } else {
      LogUtil.log(logTag + StringDecoder._se_v1("").intern());
    }
  }

  /**
   * Returns -1 for a null command or packet. Returns -3 when not running and the packet is not one
   * of the three exempt types. Returns -2 when ScheduleManager.submit returns null. Otherwise it
   * returns 0, including while offline, when nothing is submitted.
   */
  public final int sendCommand(String cmd, BasePacket packet, boolean waitResponse) {
    if (cmd == null || packet == null) {
      return -1;
    }

    boolean allowSend = PushConfig.running
        || packet instanceof ClientInfoPacket
        || packet instanceof ItemListPacket
        || packet instanceof CredentialPacket;
    if (!allowSend) {
      StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
      sb.append(packet.getClass().getName());
      LogUtil.log(sb.toString());
      return -3;
    }

    if (online) {
      if (waitResponse) {
        // A non-positive PushSwitch.timeout falls back to 10: a timeout of 0 gives 10, while 30
        // stays 30.
        int timeout = PushSwitch.timeout > 0 ? PushSwitch.timeout : 10;
        if (ScheduleManager.getInstance().submit(
            SDKUrlConfig.getConnectAddress(),
            CoreController.Holder.getInstance().connectionKey,
            packet, timeout, new ResponseCallback()) == null) {
          return -2;
        }
      } else {
        if (ScheduleManager.getInstance().submit(
            SDKUrlConfig.getConnectAddress(),
            CoreController.Holder.getInstance().connectionKey,
            packet) == null) {
          return -2;
        }
      }
    }
    return 0;
  }

  /**
   * Goes online only when push and service are enabled, the current time is outside quiet hours,
   * and isExpired reports true; otherwise the online flag is left as it is.
   */
  public final void checkConnection() {
    boolean enabled = PushConfig.pushEnabled;
    boolean ready = PushConfig.serviceEnabled;
    boolean quietHours = PushEnvChecker.isInQuietHours(System.currentTimeMillis());
    boolean expired = PushEnvChecker.isExpired();
    if (enabled && ready && !quietHours && expired) {
      updateOnlineState(true);
    }
  }

  /**
   * Marks the state offline first, then stops PushManager only if it was running, clearing running
   * before the stop call; the channel reset runs in every case.
   */
  public final void disconnect() {
    updateOnlineState(false);
    if (PushConfig.running) {
      PushConfig.running = false;
      PushManager.getInstance().stop();
    }
    LogUtil.log(logTag + StringDecoder._se_v1("").intern());
    XfrManager.getInstance().getChannel().reset();
  }
}
