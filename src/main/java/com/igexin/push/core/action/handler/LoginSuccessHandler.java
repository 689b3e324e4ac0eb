/*
 * Completes login when a login result packet reports result 1. It logs, writes the current login
 * info to the user log service, marks the shared push configuration as logged in, and then
 * notifies the core controller. Any other result code or object type leaves the login flag
 * untouched, and true is always returned.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.LogUtil;
import com.igexin.util.log.user.UserLogService;
import com.igexin.push.codec.message.LoginResultPacket;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action3.ActionHandler;

public final class LoginSuccessHandler extends ActionHandler {

    private static final String TAG = SdkConfig.LOG_TAG + StringDecoder.decode("").intern();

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
        if (obj instanceof LoginResultPacket) {
            LoginResultPacket loginResultPacket = (LoginResultPacket) obj;
            // Only the exact value 1 is accepted; results such as 0 or 2 fall through without any
            // logging or state change.
            if (loginResultPacket.result == 1) {
                LogUtil.print(TAG + StringDecoder.decode("").intern());
                UserLogService.getInstance().log(StringDecoder.decode("").intern() + PushConfig.loginInfo);
                // The flag is set before onLoginSuccess runs, so code reached from that callback
                // already sees loggedIn as true.
                PushConfig.loggedIn = true;
                CoreController.Holder.getInstance().onLoginSuccess();

            }
        }

        return true;
    }


}
