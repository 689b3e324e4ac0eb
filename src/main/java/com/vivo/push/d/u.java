package com.vivo.push.d;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.e_2;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

final class u extends z {
    public u(com.vivo.push.o command) {
        super(command);
    }

    // 供同包中的任务类访问
    public static Context a(u handler) {
        return handler.a_4;
    }

    public static Intent a(Intent intent, Map map) {
        return b(intent, map);
    }

    /**
     * 开启Activity动作
     */
    @Override
    public final void a(com.vivo.push.o command) {
        com.vivo.push.b.p notificationCommand = (com.vivo.push.b.p) command;
        InsideNotificationItem notificationItem = notificationCommand.f();
        final String tag = StringDecoder._se_v1("").intern();
        if (notificationItem == null) {
            com.vivo.push.util.p.d(tag, StringDecoder._se_v1("").intern());
            return;
        }
        final UPSNotificationMessage message = com.vivo.push.util.q.a(notificationItem);
        boolean isSelf = this.a_4.getPackageName().equals(notificationCommand.d());
        if (isSelf) {
            NotifyAdapterUtil.cancelNotify(this.a_4);
        }
        if (!isSelf) {
            com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + isSelf);
            return;
        }
        com.vivo.push.b.x reportCommand = new com.vivo.push.b.x(1030L);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        hashMap.put(StringDecoder._se_v1("").intern(), String.valueOf(notificationCommand.e()));
        hashMap.put(StringDecoder._se_v1("").intern(), this.a_4.getPackageName());
        String appName = com.vivo.push.util.z.b(this.a_4, this.a_4.getPackageName());
        if (!TextUtils.isEmpty(appName)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appName);
        }
        reportCommand.a(hashMap);
        e_2.a().a(reportCommand);
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        sb.append(message.getSkipType());
        sb.append(StringDecoder._se_v1("").intern());
        com.vivo.push.util.p.d(tag, sb.toString());
        int skipType = message.getSkipType();
        if (skipType == 1) {
            Context context = this.a_4;
            final Map<String, String> params = message.getParams();
            new Thread(new v(this, context, params)).start();
            a(message);
        } else if (skipType == 2) {
            String skipContent = message.getSkipContent();
            boolean hasValidPrefix = skipContent.startsWith(StringDecoder._se_v1("").intern());
            if (!hasValidPrefix) {
                hasValidPrefix = skipContent.startsWith(StringDecoder._se_v1("").intern());
            }
            if (hasValidPrefix) {
                Uri uri = Uri.parse(skipContent);
                Intent intent = new Intent(StringDecoder._se_v1("").intern(), uri);
                intent.setFlags(268435456);
                b(intent, message.getParams());
                try {
                    this.a_4.startActivity(intent);
                } catch (Exception e) {
                    com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + uri);
                }
            } else {
                com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern());
            }
            a(message);
        } else if (skipType == 3) {
            a(message);
        } else if (skipType != 4) {
            com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + message.getSkipType());
        } else {
            String skipContent = message.getSkipContent();
            try {
                Intent intent = Intent.parseUri(skipContent, Intent.URI_INTENT_SCHEME);
                String separator = StringDecoder._se_v1("").intern();
                if (TextUtils.isEmpty(intent.getPackage()) || this.a_4.getPackageName().equals(intent.getPackage())) {
                    ComponentName component = intent.getComponent();
                    String packageName = component == null ? null : component.getPackageName();
                    if (!TextUtils.isEmpty(packageName) && !this.a_4.getPackageName().equals(packageName)) {
                        com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + this.a_4.getPackageName() + separator + intent.getPackage());
                        return;
                    }
                    intent.setSelector(null);
                    intent.setPackage(this.a_4.getPackageName());
                    intent.addFlags(335544320);
                    b(intent, message.getParams());
                    ActivityInfo activityInfo = intent.resolveActivityInfo(this.a_4.getPackageManager(), 65536);
                    if (activityInfo != null && !activityInfo.exported) {
                        com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + activityInfo.toString());
                        return;
                    }
                    this.a_4.startActivity(intent);
                } else {
                    com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + this.a_4.getPackageName() + separator + intent.getPackage());
                    return;
                }
            } catch (Exception e) {
                com.vivo.push.util.p.a(tag, StringDecoder._se_v1("").intern() + skipContent, e);
            }
            a(message);
        }
    }

    private static Intent b(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }
        }
        return intent;
    }

    private void a(final UPSNotificationMessage message) {
        com.vivo.push.m.c(new w(this, message));
    }
}
