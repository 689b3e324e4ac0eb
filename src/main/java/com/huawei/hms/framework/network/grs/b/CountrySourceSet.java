/*
 * A HashSet of strings that holds four decoded constants from the moment it is built; the capacity
 * argument is only passed on to HashSet.
 */
package com.huawei.hms.framework.network.grs.b;

import apkmanager.stringen.v1.H391b5708;

import java.util.HashSet;

final class CountrySourceSet extends HashSet<String> {
    public CountrySourceSet(int initialCapacity) {
        super(initialCapacity);
        add(H391b5708._se_v1("").intern());
        add(H391b5708._se_v1("").intern());
        add(H391b5708._se_v1("").intern());
        add(H391b5708._se_v1("").intern());
    }
}
