/*
 * Builds path strings by joining segments from StringDecoder onto basePath. DirPaths chains a root
 * directory onto basePath and three more paths onto that root; FilePaths chains a base onto
 * basePath and thirty-six paths onto that base. Each nested class computes its fields once, when
 * it is first initialized, so basePath must hold its final value before either nested class is
 * first used; changing it afterwards leaves already built paths as they were.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

public final class PushPaths {
    /**
     * Public and mutable, but read only while a nested class initializes, so later assignments do
     * not reach paths already built.
     */
    public static String basePath = "";

    /**
     * Initialized separately from FilePaths, so each captures basePath as it stood at its own
     * first use.
     */
    public static final class DirPaths {

        /**
         * The other DirPaths fields are built from rootDir, so it must be declared first; static
         * initializers run in textual order.
         */
        public static String rootDir = basePath + StringDecoder._se_v1("").intern();
        /**
         * Concatenated once; reassigning rootDir later does not change logDir, cacheDir or
         * tempDir.
         */
        public static String logDir = rootDir + StringDecoder._se_v1("").intern();
        public static String cacheDir = rootDir + StringDecoder._se_v1("").intern();
        public static String tempDir = rootDir + StringDecoder._se_v1("").intern();
    }

    /**
     * Thirty-six paths share basePathFile as their prefix and differ only by the segment appended
     * to it.
     */
    public static final class FilePaths {

        /**
         * Declared before the subPath fields because textual order decides which value they read.
         */
        public static String basePathFile = basePath + StringDecoder._se_v1("").intern();
        public static String subPath1 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath2 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath3 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath4 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath5 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath6 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath7 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath8 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath9 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath10 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath11 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath12 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath13 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath14 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath15 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath16 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath17 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath18 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath19 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath20 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath21 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath22 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath23 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath24 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath25 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath26 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath27 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath28 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath29 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath30 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath31 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath32 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath33 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath34 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath35 = basePathFile + StringDecoder._se_v1("").intern();
        public static String subPath36 = basePathFile + StringDecoder._se_v1("").intern();
    }
}
