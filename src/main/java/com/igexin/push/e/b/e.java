package com.igexin.push.e.b;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.a_2;
import com.igexin.push.core.action3.b_2;
import com.igexin.push.core.e.e$16;
import com.igexin.push.core.e_2;
import com.igexin.push.core.l;

import java.util.concurrent.TimeUnit;

public final class e extends f {
    private static e e_3;
    private static final String c_3;

    static {
        c_3 = "";
    }

    private long f;
    public long a;

    public static final int b = -2147483641;

    private e() {
        super(1200000L, (byte) 0);
        p_2 = true;

        f = System.currentTimeMillis();
        a = SystemClock.elapsedRealtime();
    }

    public static synchronized e g() {
        if (e_3 == null) {
            e_3 = new e();
        }
        return e_3;
    }

    @Override
    public final int c() {
        return b;
    }

    @Override
    public final void d_() {
        super.d_();
    }

    @Override
    public final void d() {
    }

    public final void a(long delayMs) {
        a_2.a(StringDecoder._se_v1("").intern() + String.valueOf(delayMs));
        a(delayMs, TimeUnit.MILLISECONDS);
    }

    private void h() {
        a(e_2.L);
    }

    @Override
    public final void b() {
        b_2.d();
        b_2.m();

        boolean inQuietHours = com.igexin.push.f.c.a(System.currentTimeMillis());
        boolean notExpired = com.igexin.push.f.c.b();
        e_2.k = com.igexin.push.f.c.f();
        boolean serverOverloaded = e_2.r;
        boolean pollingEnabled = e_2.m;
        boolean networkEnabled = e_2.p;
        String msg = StringDecoder._se_v1("") + e_2.k + StringDecoder._se_v1("") + e_2.r + StringDecoder._se_v1("") + e_2.m + StringDecoder._se_v1("") + e_2.p + StringDecoder._se_v1("") + inQuietHours + StringDecoder._se_v1("") + notExpired;

        a_2.a(msg);
        if (e_2.k && e_2.m && e_2.p && !e_2.r && !inQuietHours && notExpired) {
            if (com.igexin.push.f.c.g() || !TextUtils.isEmpty(e_2.x)) {
                Object[] args = new Object[0];
                a_2.a(StringDecoder._se_v1("").intern(), args);
                // Counts runs that follow the previous one within 2.5 s; past 30 of them within 72 s, the state is reset
                if (System.currentTimeMillis() - f < 2500L) {
                    e_2.o_2++;
                }
                if (e_2.o_2 > 30 && Math.abs(SystemClock.elapsedRealtime() - a) < 72000.0d) {
                    com.igexin.push.core.e.e store = com.igexin.push.core.e.e.a();
                    String x = e_2.x;
                    a_2.a(com.igexin.push.core.e.e.a_4 + StringDecoder._se_v1("").intern() + e_2.x);
                    e_2.I = null;
                    com.igexin.push.core.e.e.e();
                    store = com.igexin.push.core.e.e.a();
                    String deviceId = e_2.I;
                    com.igexin.b.a.b.e.a().a(new e$16(store, deviceId), false, true);
                    com.igexin.push.core.e.e.a().c();
                    e_2.o_2 = 0;
                    g().c(SystemClock.elapsedRealtime());
                }
                f = System.currentTimeMillis();
                l.a();
                l.b();
                a(1800000L, TimeUnit.MILLISECONDS);
                return;
            }
            a(900000L, TimeUnit.MILLISECONDS);
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
        } else {
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
            a(1200000L, TimeUnit.MILLISECONDS);
        }
    }

    private void c(long lastElapsedTime1) {
        a = lastElapsedTime1;
    }
}
