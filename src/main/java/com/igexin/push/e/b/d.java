package com.igexin.push.e.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.a_2;
import com.igexin.push.codec.b_2;
import com.igexin.push.codec.c_2;
import com.igexin.push.core.e_2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class d extends f {
    private static final String c_3;

    static {
        c_3 = "PollingTimerTask";
    }

    public static final int a_6 = 20160629;
    public static final long b_4 = 604800000L;

    private long e_3;
    private AtomicBoolean f;

    public d() {
        super(604800000L, (byte) 0);
        this.e_3 = com.igexin.push.config.d.C;
        this.f = new AtomicBoolean(false);
        p_2 = true;
    }

    @Override
    public final int c() {
        return a_6;
    }

    private void a(long delayMs) {
        a(delayMs, TimeUnit.MILLISECONDS);
    }

    public final void h() {
        a(b_4, TimeUnit.MILLISECONDS);
    }

    public final void g() {
        if (!this.f.get()) {
            com.igexin.b.a.b.e.a().a(this, false, true);
            this.f.set(true);
        }
        a(this.e_3);
    }

    @Override
    public final void b() {
        a(this.e_3, TimeUnit.MILLISECONDS);
        boolean inQuietHours = com.igexin.push.f.c.a(System.currentTimeMillis());
        if (!e_2.r && e_2.k && e_2.m && e_2.p && !inQuietHours && com.igexin.push.f.c.b()) {
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
            c_2 sessionState = c_2.b.a();
            if (sessionState.b_3) {
                b_2 delayPolicy = sessionState.e_3;
                if (delayPolicy != null && !(delayPolicy instanceof com.igexin.push.c.d)) {
                    sessionState.e_3 = new com.igexin.push.c.d();
                }
            }
            e_2.L = 100L;
            e.g().a(e_2.L);
        }
    }

    private static d p() {
        return a.a();
    }

    // Holder for the shared instance
    public static final class a {
        private static final d a;

        static {
            a = new d();
        }

        private a() {
        }

        public static d a() {
            return a;
        }
    }
}
