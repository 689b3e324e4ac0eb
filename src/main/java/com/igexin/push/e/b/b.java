package com.igexin.push.e.b;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.log.a_2;
import com.igexin.push.core.action3.b_2;
import com.igexin.push.core.e_2;
import com.igexin.push.core.k;

import java.util.concurrent.TimeUnit;

public final class b extends f {
    private static b c;
    private static final String b;

    static {
        b = "";
    }

    public static final int a = -2147483642;

    public b() {
        super(k.a().b(), (byte) 0);
        p_2 = true;
    }

    @Override
    public final int c() {
        return a;
    }

    @Override
    public final void d_() {
        super.d_();
        if (!m_2) {
            h();
        }
    }

    @Override
    public final void d() {
    }

    @Override
    public final void b() {
        b_2.d();
        b_2.m();
        e_2.M = System.currentTimeMillis();
        if (e_2.r) {
            System.currentTimeMillis();
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
            b_2.d();
            b_2.f();
        } else {
            Object[] args = new Object[0];
            a_2.a(StringDecoder._se_v1("").intern(), args);
            h();
        }
    }

    public final void h() {
        long duration = k.a().b();
        a(duration, TimeUnit.MILLISECONDS);
    }

    public static b g() {
        if (c == null) {
            c = new b();
        }
        return c;
    }

    private static void p() {
    }
}
