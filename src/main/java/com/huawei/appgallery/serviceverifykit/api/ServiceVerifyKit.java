package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ServiceVerifier;
import unnamed.VerifyResult;

/** Finds the verified provider app of a component: the builder configures the verifier, and b() names the best app. */
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    /** A meta-data rule: the provider's meta-data must hold value under key. */
    public static final class b {
        private final String key;
        private final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static final class Builder {
        public enum ComponentType {
            ACTIVITY, SERVICE, BROADCAST
        }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        private List<String> packageNames = new ArrayList<>();
        private final List<b> rules = new ArrayList<>();

        public Builder c(Context value) {
            this.context = value;
            return this;
        }

        public Builder e(Intent value, ComponentType type) {
            this.intent = value;
            this.componentType = type;
            return this;
        }

        /** The apps to prefer. */
        public Builder d(List<String> names) {
            this.packageNames = names;
            return this;
        }

        /** Adds a meta-data rule; the more rules an app meets, the better it ranks. */
        public Builder a(String key, String value) {
            rules.add(new b(key, value));
            return this;
        }

        /** The package name of the best verified provider app, or null when there is none. */
        public String b() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            verifier.configure(intent.getAction(), null, null, null, null, new HashMap<String, String[]>(),
                    new HashMap<String, Integer>(), 0, packageNames, rules, 2, null, null, intent, componentType);
            List<VerifyResult> results = verifier.findValidPackages();
            VerifyResult best = null;
            if (results != null) {
                for (VerifyResult result : results) {
                    if (best == null || better(result, best)) {
                        best = result;
                    }
                }
            }
            return best == null ? null : best.packageName;
        }

        private static boolean better(VerifyResult one, VerifyResult other) {
            int[] mine = {one.inPackageList, one.ruleResult, one.manufacturerMatch, one.whitelisted, one.priority};
            int[] theirs = {other.inPackageList, other.ruleResult, other.manufacturerMatch, other.whitelisted, other.priority};
            for (int i = 0; i < mine.length; i++) {
                if (mine[i] != theirs[i]) {
                    return mine[i] > theirs[i];
                }
            }
            return false;
        }
    }
}
