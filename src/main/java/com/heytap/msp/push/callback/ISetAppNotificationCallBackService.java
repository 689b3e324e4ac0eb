package com.heytap.msp.push.callback;

/** The app's callback for the result of turning this app's notification switch on or off. */
public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int responseCode);
}
