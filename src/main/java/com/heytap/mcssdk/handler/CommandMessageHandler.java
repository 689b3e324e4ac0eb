/*
 * Routes push status results from the push channel to the app's registered callbacks. onMessage
 * takes only messages of type 4105, casts them to PushStatusMode, logs them and schedules
 * handleCallback on TaskExecutor with the PushService singleton. handleCallback picks a callback
 * method by the status message type and passes it the result code and content, parsing the content
 * to an int for the status queries. For a registration result with code 0, the content is also
 * stored as the register ID before onRegister runs.
 */
package com.heytap.mcssdk.handler;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.mode.PushStatusMode;
import com.heytap.mcssdk.utils.PushLogger;
import com.heytap.mcssdk.utils.TaskExecutor;
import com.heytap.mcssdk.utils.Utils;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;
import com.heytap.msp.push.mode.BaseMode;

public class CommandMessageHandler implements MessageHandler {
    /**
     * A null status, a null service or a service without a general push callback only logs an
     * error. The notification-switch types 12316 to 12318 use their own callbacks, but they are
     * reached only when the general push callback is also set.
     */
    private void handleCallback(PushStatusMode pushStatusMode, PushService pushService) {
        if (pushStatusMode == null) {
            PushLogger.e(StringDecoder._se_v1("").intern());
        } else if (pushService == null) {
            PushLogger.e(StringDecoder._se_v1("").intern());
        } else if (pushService.getPushCallback() != null) {
            int messageType = pushStatusMode.getMessageType();
            // The nested inequality checks form a dispatch chain: 12287 goes to onError, 12298 to
            // onSetPushTime, 12306 to onGetPushStatus, 12309 to onGetNotificationStatus, 12289 to
            // onRegister and 12290 to onUnRegister. Any other type falls through to the switch.
            if (messageType != 12287) {
                if (messageType == 12298) {
                    pushService.getPushCallback().onSetPushTime(pushStatusMode.getResultCode(), pushStatusMode.getContent());
                } else if (messageType != 12306) {
                    if (messageType != 12309) {
                        if (messageType != 12289) {
                            if (messageType != 12290) {
                                switch (messageType) {
                                    case 12316:
                                    // The set and clear switch results, 12316 and 12317, both
                                    // report only the result code through the same set callback.
                                    case 12317: {
                                        ISetAppNotificationCallBackService pushSetAppNotificationCallBack = pushService.getPushSetAppNotificationCallBack();
                                        if (pushSetAppNotificationCallBack != null) {
                                            pushSetAppNotificationCallBack.onSetAppNotificationSwitch(pushStatusMode.getResultCode());
                                        }
                                        break;
                                    }
                                    case 12318: {
                                        int appSwitch = 0;
                                        try {
                                            // Content that is null or not numeric makes parseInt
                                            // throw, so the switch state is reported as 0. For
                                            // example, content "abc" gives
                                            // onGetAppNotificationSwitch(resultCode, 0).
                                            appSwitch = Integer.parseInt(pushStatusMode.getContent());
                                        } catch (Exception unused) {
                                        }
                                        IGetAppNotificationCallBackService pushGetAppNotificationCallBack = pushService.getPushGetAppNotificationCallBack();
                                        if (pushGetAppNotificationCallBack != null) {
                                            pushGetAppNotificationCallBack.onGetAppNotificationSwitch(pushStatusMode.getResultCode(), appSwitch);
                                        }
                                        break;
                                    }
                                    // Any unlisted message type is dropped without a log entry.
                                    default:
                                        break;
                                }
                            } else {
                                pushService.getPushCallback().onUnRegister(pushStatusMode.getResultCode());
                            }
                        } else {
                            // The register ID is updated only on success, so a failed registration
                            // keeps the earlier ID. The callback still receives the content on
                            // failure.
                            if (pushStatusMode.getResultCode() == 0) {
                                pushService.setRegisterID(pushStatusMode.getContent());
                            }
                            pushService.getPushCallback().onRegister(pushStatusMode.getResultCode(), pushStatusMode.getContent());
                        }
                    } else {
                        pushService.getPushCallback().onGetNotificationStatus(pushStatusMode.getResultCode(), Utils.parseInt(pushStatusMode.getContent()));
                    }
                } else {
                    pushService.getPushCallback().onGetPushStatus(pushStatusMode.getResultCode(), Utils.parseInt(pushStatusMode.getContent()));
                }
            } else {
                ICallBackResultService pushCallback = pushService.getPushCallback();
                if (pushCallback != null) {
                    pushCallback.onError(pushStatusMode.getResultCode(), pushStatusMode.getContent());
                }
            }
        } else {
            PushLogger.e(StringDecoder._se_v1("").intern());
        }
    }

    @Override // com.heytap.mcssdk.handler.MessageHandler
    public void onMessage(final Context context, BaseMode baseMode, IDataMessageCallBackService iDataMessageCallBackService) {
        // A null message or one of any other type is ignored, so other message types are left to
        // other handlers.
        if (baseMode != null && baseMode.getType() == 4105) {
            final PushStatusMode pushStatusMode = (PushStatusMode) baseMode;
            PushLogger.debug(StringDecoder._se_v1("").intern() + pushStatusMode.toString());
            // The callback runs on an executor thread, not on the caller's thread.
            // PushService.getInstance() is read when the task runs, so callbacks registered after
            // onMessage returns are still used.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    CommandMessageHandler.this.handleCallback(pushStatusMode, PushService.getInstance());
                }
            });
        }
    }
}
