package com.vivo.push.util;

import android.content.Context;

/** Forgets one stored registration of the push client, named by its key. */
public final class PushServiceHelper implements Runnable {
    private Context context;
    private String key;

    public void setup(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    @Override
    public void run() {
        PushPrefs.getInstance(context).remove(key);
    }
}
