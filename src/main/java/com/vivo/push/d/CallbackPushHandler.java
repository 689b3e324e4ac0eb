/*
 * Base for handlers that report to the app's PushMessageCallback, adding two checks they can run
 * before delivering. checkSignature verifies a Base64 signature over a message with a public key,
 * but answers true at once when the session has signature checks off. getNotificationState returns
 * 0 when notifications can be shown, and an error code when the app or its channel has them turned
 * off; it reads the handler's context, so that must be set first, as PushHandlerFactory.create
 * does.
 */
package com.vivo.push.d;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.BasePushHandler;
import com.vivo.push.PushCommand;
import com.vivo.push.PushSessionManager;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.SignatureUtils;

import java.security.PublicKey;

public abstract class CallbackPushHandler extends BasePushHandler {
    /**
     * Set by PushHandlerFactory.create from the session, and read directly by runnables such as
     * UnvarnishedRunnable.
     */
    public PushMessageCallback callback;

    public CallbackPushHandler(PushCommand command) {
        super(command);
    }

    /**
     * 设置回调接口
     *
     * @param pushMessageCallback PushMessageCallback
     */
    public final void setCallback(PushMessageCallback pushMessageCallback) {
        this.callback = pushMessageCallback;
    }

    /**
     * 验证签名
     *
     * @param publicKey         公钥
     * @param message           明文
     * @param signature         Base64编码的签名
     * @return 是否一致
     */
    public final boolean checkSignature(PublicKey publicKey, String message, String signature) {
        final String failurePrefix = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        // A debuggable app skips verification, and every message passes whatever key or signature
        // is given.
        if (!PushSessionManager.getInstance().isSignatureCheckEnabled()) {
            PushLogger.d(tag, StringDecoder._se_v1("").intern());
            return true;
        } else if (publicKey == null) {
            PushLogger.d(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (TextUtils.isEmpty(message)) {
            PushLogger.d(tag, StringDecoder._se_v1("").intern());
            return false;
        } else if (TextUtils.isEmpty(signature)) {
            PushLogger.d(tag, StringDecoder._se_v1("").intern());
            return false;
        } else {
            try {
                PushLogger.d(tag, message.hashCode() + StringDecoder._se_v1("").intern() + signature);
                // The message is encoded with the charset named by the StringDecoder string and
                // checked against the NO_WRAP Base64 decoding of the signature.
                if (SignatureUtils.verify(message.getBytes(StringDecoder._se_v1("").intern()), publicKey, Base64.decode(signature, Base64.NO_WRAP))) {
                    PushLogger.d(tag, StringDecoder._se_v1("").intern());
                    return true;
                }
                PushLogger.d(tag, failurePrefix + message);
                // A mismatch is also passed to contextError with this handler's context, not only
                // to the debug log.
                PushLogger.contextError(this.context, failurePrefix + message);
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                PushLogger.d(tag, StringDecoder._se_v1("").intern());
            }
            return false;
        }
    }

    /**
     * 检查通知状态是否正常
     * @return 0 表示正常，否则为通知被关闭的错误码
     */
    public final int getNotificationState() {
        boolean noManager;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            noManager = false;
        } else {
            noManager = true;
        }
        // The app-wide switch is checked before the channel: a disabled app gives 2104 even if its
        // channel is fine.
        if (!noManager && !notificationManager.areNotificationsEnabled()) {
            return 2104;
        }
        // Channels exist from Android O; a missing channel counts as enabled, and only importance
        // NONE gives 2121.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !noManager) {
            try {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(StringDecoder._se_v1("").intern());
                if (notificationChannel != null && notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return 2121;
                }
            } catch (Exception e) {
                // A failing lookup is logged and treated as enabled, so the result is 0.
                PushLogger.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return 0;
    }
}
