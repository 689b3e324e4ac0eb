/*
 * Builds a fixed string-to-string map once, when the class is initialized, and answers lookups
 * against it, returning the input unchanged when it has no entry. The static block fills the
 * private map by pairing the result of one StringDecoder.decode call as a key with another as its
 * value. Nothing else in the class writes to the map, so after initialization it is only read.
 * lookup is the single public entry point and needs no setup call, because the first use of the
 * class runs the static block before anything else.
 */
package com.huawei.updatesdk.strings;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixed table that maps encoded keys to replacement strings.
 */
public class StringTable {

    /**
     * Written only by the static initializer and read only by lookup. The JVM finishes class
     * initialization before any thread can use the class, so concurrent lookups see a fully built
     * map without locking. Any later code that adds writes would need synchronization or a
     * concurrent map.
     */
    private static final Map<String, String> mappings = new HashMap<>();

    static {
        // Each put decodes a key and a value and interns both. Interning does not change how
        // HashMap matches keys, since it compares with equals and hashCode, but it means lookup
        // hands back the canonical instance of a mapped value. intern() cannot be called on null,
        // so a null from decode, like any exception thrown by decode, aborts class initialization
        // with ExceptionInInitializerError. Every later use of StringTable then fails with
        // NoClassDefFoundError. For the same reason, no key or value in the map is null.
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // Order matters only when two keys decode to equal strings. HashMap.put then replaces the
        // earlier value, so the entry placed lower in this block wins, and the map holds one entry
        // fewer than there are put calls.
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // This key is mapped twice; the later entry overwrites the first one.
        String repeatedKey = StringDecoder.decode("").intern();
        // Holding the decoded key in a local lets the second put further down reuse the same
        // instance without decoding it again.
        mappings.put(repeatedKey, StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // Because this put comes after the first one for repeatedKey, its value is what lookup
        // returns for that key. Swapping the two puts, or deleting this one, changes that result
        // while leaving the map size the same.
        mappings.put(repeatedKey, StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // The block makes 90 put calls. With repeatedKey stored twice, the map holds at most 89
        // entries, and fewer if other keys also decode to equal strings.
        mappings.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    /** Returns the mapped value for the key, or the key itself when it has no mapping. */
    public static String lookup(String key) {
        // Because no stored value is null, containsKey followed by get behaves like
        // getOrDefault(key, key). No null key is ever stored, so lookup(null) returns null rather
        // than throwing. An unmapped input such as "abc" comes back as the same reference.
        return mappings.containsKey(key) ? mappings.get(key) : key;
    }
}
