package com.huawei.hms.utils;

import com.huawei.updatesdk.strings.FileUtils;

import java.io.File;

/** File checks. */
public final class FileUtil {
    private FileUtil() {
    }

    /** Whether the file's SHA-256 digest, in hex, equals hash (case ignored). */
    public static boolean verifyHash(String hash, File file) {
        return hash != null && file != null && file.isFile() && hash.equalsIgnoreCase(FileUtils.digestFile(file.getPath(), "SHA-256"));
    }
}
