/*
 * Process-wide push client state, reached through one eagerly built singleton: fixed lists of
 * parsers and handlers, four app callback slots and the register id. Every callback slot starts on
 * the same LogCallBackService. The setters replace it for later readers such as
 * PushMessageService, which fetches the data-message callback once per start command. The callback
 * and id fields are volatile, so a value set on one thread is seen by the others.
 */
package com.heytap.mcssdk;

import com.heytap.mcssdk.handler.CommandMessageHandler;
import com.heytap.mcssdk.handler.DataMessageHandler;
import com.heytap.mcssdk.handler.MessageHandler;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.ModeParser;
import com.heytap.mcssdk.parser.PushStatusParser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.Arrays;
import java.util.List;

/**
 * The push client: the parsers and handlers of push-service messages, the app's callbacks (they log until the app sets its
 * own) and its register id.
 */
public final class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * Arrays.asList gives fixed-size lists in this order, so adding or removing a parser or
     * handler at run time throws UnsupportedOperationException.
     */
    private final List<ModeParser> parsers = Arrays.<ModeParser>asList(new PushStatusParser(), new DataMessageParser());
    private final List<MessageHandler> handlers = Arrays.<MessageHandler>asList(new CommandMessageHandler(), new DataMessageHandler());
    /**
     * One logging instance serves all four slots as their default.
     */
    private final LogCallBackService logCallBack = new LogCallBackService();
    private volatile ICallBackResultService pushCallback = logCallBack;
    private volatile IDataMessageCallBackService dataMessageCallBack = logCallBack;
    private volatile ISetAppNotificationCallBackService pushSetAppNotificationCallBack = logCallBack;
    private volatile IGetAppNotificationCallBackService pushGetAppNotificationCallBack = logCallBack;
    /**
     * Null until setRegisterID is called.
     */
    private volatile String registerID;

    private PushService() {
    }

    public static PushService getInstance() {
        return INSTANCE;
    }

    public List<ModeParser> getParsers() {
        return parsers;
    }

    public List<MessageHandler> getHandlers() {
        return handlers;
    }

    public ICallBackResultService getPushCallback() {
        return pushCallback;
    }

    /**
     * Setters store what they are given with no null check, so a null replaces the logging
     * default.
     */
    public void setPushCallback(ICallBackResultService callback) {
        pushCallback = callback;
    }

    public IDataMessageCallBackService getDataMessageCallBack() {
        return dataMessageCallBack;
    }

    public void setDataMessageCallBack(IDataMessageCallBackService callback) {
        dataMessageCallBack = callback;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return pushSetAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callback) {
        pushSetAppNotificationCallBack = callback;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return pushGetAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callback) {
        pushGetAppNotificationCallBack = callback;
    }

    public String getRegisterID() {
        return registerID;
    }

    /**
     * Set by callers; nothing in this class fills it from a register result.
     */
    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }
}
