/*
 * Holds a file's content, taken either from a byte array or read lazily from a File, together with
 * an optional name and MIME type. Every constructor is private. readBytes loads the file once and
 * caches the bytes; getName falls back to the file's name; getMimeType reads the content and
 * guesses its type from fixed byte signatures for GIF, PNG, JPEG and BMP. detectTypeName and
 * detectMimeType apply the same signature checks to a header they are given. Each getter caches
 * its result in a field, so later calls do no I/O.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileData {
    private byte[] data;
    public File file;
    public String mimeType;
    public String name;

    /**
     * Wraps the path in a File without checking that it exists; readBytes checks existence later.
     */
    private FileData(String filePath) {
        this(new File(filePath));
    }

    private FileData(File srcFile) {
        this.file = srcFile;
    }

    /**
     * No File is set, so readBytes simply returns these bytes.
     */
    private FileData(String fileName, byte[] fileContent) {
        this.name = fileName;
        this.data = fileContent;
    }

    private FileData(byte[] fileContent) {
        this.data = fileContent;
    }

    private FileData(String fileName, byte[] fileContent, String mimeType) {
        this(fileName, fileContent);
        this.mimeType = mimeType;
    }

    // Detects the image format from the magic bytes of the header.
    private static String detectTypeName(byte[] header) {
        String bmp = StringDecoder._se_v1("").intern();
        String png = StringDecoder._se_v1("").intern();
        String gif = StringDecoder._se_v1("").intern();
        String jpg = StringDecoder._se_v1("").intern();
        String detected = null;

        // Headers shorter than 10 bytes match nothing, even a valid BMP whose signature needs only
        // 2 bytes.
        if (header != null && header.length >= 10) {
            // Checks run in order GIF, PNG, JPEG, BMP, and the first match wins. The values are
            // the ASCII codes of GIF, PNG (bytes 1 to 3), JFIF (bytes 6 to 9) and BM.
            if (header[0] == 71 && header[1] == 73 && header[2] == 70) {
                detected = gif;
            } else if (header[1] == 80 && header[2] == 78 && header[3] == 71) {
                detected = png;
            } else if (header[6] == 74 && header[7] == 70 && header[8] == 73 && header[9] == 70) {
                detected = jpg;
            } else if (header[0] == 66 && header[1] == 77) {
                detected = bmp;
            }
        }

        // Maps the detected label to its returned text; unmatched or too-short input falls through
        // to the final default.
        return jpg.equals(detected) ? StringDecoder._se_v1("").intern() :
                gif.equals(detected) ? StringDecoder._se_v1("").intern() :
                        png.equals(detected) ? StringDecoder._se_v1("").intern() :
                                bmp.equals(detected) ? StringDecoder._se_v1("").intern() :
                                        StringDecoder._se_v1("").intern();
    }

    private String getName() {
        // Falls back to the file name only when the file exists; otherwise name stays null.
        if (this.name == null && this.file != null && this.file.exists()) {
            this.name = this.file.getName();
        }
        return this.name;
    }

    private static String detectMimeType(byte[] header) {
        // Unlike detectTypeName, it returns null rather than a default when nothing matches.
        if (header != null && header.length >= 10) {
            if (header[0] == 71 && header[1] == 73 && header[2] == 70) {
                return StringDecoder._se_v1("").intern();
            } else if (header[1] == 80 && header[2] == 78 && header[3] == 71) {
                return StringDecoder._se_v1("").intern();
            } else if (header[6] == 74 && header[7] == 70 && header[8] == 73 && header[9] == 70) {
                return StringDecoder._se_v1("").intern();
            } else if (header[0] == 66 && header[1] == 77) {
                return StringDecoder._se_v1("").intern();
            }
        }
        return null;
    }

    private String getMimeType() throws IOException {
        if (this.mimeType == null) {
            // Reads the whole content, which may mean reading the file from disk, just to inspect
            // its first 10 bytes.
            byte[] bytes = readBytes();
            String bmp = StringDecoder._se_v1("").intern();
            String png = StringDecoder._se_v1("").intern();
            String gif = StringDecoder._se_v1("").intern();
            String jpg = StringDecoder._se_v1("").intern();
            String detected = null;

            if (bytes != null && bytes.length >= 10) {
                if (bytes[0] == 71 && bytes[1] == 73 && bytes[2] == 70) {
                    detected = gif;
                } else if (bytes[1] == 80 && bytes[2] == 78 && bytes[3] == 71) {
                    detected = png;
                } else if (bytes[6] == 74 && bytes[7] == 70 && bytes[8] == 73 && bytes[9] == 70) {
                    detected = jpg;
                } else if (bytes[0] == 66 && bytes[1] == 77) {
                    detected = bmp;
                }
            }

            // The default value is cached as well, so an unrecognised file is not inspected again.
            this.mimeType = jpg.equals(detected) ? StringDecoder._se_v1("").intern() :
                    gif.equals(detected) ? StringDecoder._se_v1("").intern() :
                            png.equals(detected) ? StringDecoder._se_v1("").intern() :
                                    bmp.equals(detected) ? StringDecoder._se_v1("").intern() :
                                            StringDecoder._se_v1("").intern();
        }
        return this.mimeType;
    }

    public final byte[] readBytes() throws IOException {
        // Returns cached data first. With no data and no existing file it returns null rather than
        // throwing.
        if (this.data != null || this.file == null || !this.file.exists()) {
            return this.data;
        }
        InputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(this.file);
            baos = new ByteArrayOutputStream();
            int b;
            while ((b = fis.read()) != -1) {
                baos.write(b);
            }
            // Caches the content so later calls skip the file read.
            this.data = baos.toByteArray();
            return this.data;
        } finally {
            // Both streams are closed even if reading throws; the IOException still reaches the
            // caller.
            if (baos != null) {
                baos.close();
            }
            if (fis != null) {
                fis.close();
            }
        }
    }
}
