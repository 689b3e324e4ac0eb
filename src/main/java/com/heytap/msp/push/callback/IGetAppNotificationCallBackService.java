package com.heytap.msp.push.callback;

/** The app's callback for the answer to "is this app's notification switch on". */
public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int responseCode, int appSwitch);
}
