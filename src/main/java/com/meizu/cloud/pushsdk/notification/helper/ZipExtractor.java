/*
 * Unpacks a zip archive into a target directory and reports success by whether any bytes were
 * written. extract calls extractEntries, which walks each non-directory entry, checks with
 * isInsideTargetDir that the resolved file stays under the target directory, creates missing
 * parent directories and writes the data through copyStream, summing the byte counts. The leading
 * segment of the first entry's name names a directory; if it differs from the target path, its
 * contents are copied into the target and that directory is then removed. The archive file is
 * deleted afterwards whether or not extraction succeeded, and any caught exception resets the
 * count to zero.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipExtractor {

    private final File zipFile;
    private final File targetDir;
    private final String targetPath;

    public ZipExtractor(String zipFilePath, String targetPath) {
        zipFile = new File(zipFilePath);
        targetDir = new File(targetPath);
        // Absolute form of the target, compared after extraction with the detected directory path
        // to decide whether a copy is needed.
        this.targetPath=targetDir.getAbsolutePath();
        String TAG = StringDecoder._se_v1("").intern();
        String ZIP_FILE_LOG_PREFIX = StringDecoder._se_v1("").intern();
        DebugLogger.i(TAG,ZIP_FILE_LOG_PREFIX+ zipFile.toString());
        String TARGET_DIR_LOG_PREFIX = StringDecoder._se_v1("").intern();
        DebugLogger.i(TAG,TARGET_DIR_LOG_PREFIX+ targetDir.toString());
    }

    private long extractEntries(){
        String SEPARATOR = StringDecoder._se_v1("").intern();
        String CLOSE_ERROR_FLAG = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        ZipFile zip=null;
        String detectedFileName=null;
        boolean needMove = false;
        // Thread CPU time rather than wall-clock time, so the logged duration excludes time the
        // thread spent blocked.
        long extractTime = SystemClock.currentThreadTimeMillis();
        long extractBytes=0;
        try {
            zip=new ZipFile(zipFile);
            for(Enumeration em = zip.entries();em.hasMoreElements();){
                ZipEntry entry = (ZipEntry) em.nextElement();
                if(entry.isDirectory()){
                    continue;
                }
                String fileName = entry.getName();
                // Entries whose names contain this marker are rejected
                if(fileName!=null && fileName.contains(StringDecoder._se_v1("").intern())){
                    throw new Exception(StringDecoder._se_v1("").intern());
                }
                // Only the first file entry with a name sets the detected directory; later entries
                // are assumed to share it.
                if(detectedFileName==null && fileName!=null){
                    detectedFileName=fileName.split(SEPARATOR)[0];
                    String DETECTED_FILE_NAME_LOG_PREFIX = StringDecoder._se_v1("").intern();
                    DebugLogger.i(TAG,DETECTED_FILE_NAME_LOG_PREFIX+ targetDir +SEPARATOR+detectedFileName);
                }
                if(fileName!=null) {
                    File file = new File(targetDir, fileName);
                    // Canonical resolution catches names such as "../x" that would escape the
                    // target, aborting the whole archive through the ZipException handler.
                    if (!isInsideTargetDir(file)) {
                        throw new ZipException("Entry outside target directory: " + fileName);
                    }
                    // The mkdirs result is only logged; if it fails, the FileOutputStream below
                    // throws and the IOException handler zeroes the count.
                    if (!file.getParentFile().exists()) {
                        DebugLogger.i(TAG, file.getParentFile().mkdirs()
                                ? StringDecoder._se_v1("").intern() + file.getParentFile().getAbsolutePath()
                                : StringDecoder._se_v1("").intern() + file.getParentFile().getAbsolutePath());
                    }
                    FileOutputStream out = new FileOutputStream(file);
                    // copyStream closes the wrapped stream itself, so the close below acts on an
                    // already closed stream.
                    extractBytes += copyStream(zip.getInputStream(entry), out);
                    out.close();
                }
            }
            String detectedDirPath=targetDir+SEPARATOR+detectedFileName;
            // When the archive's top-level folder is not the target itself, its contents are
            // lifted into the target so callers find files directly under targetPath.
            if(!targetPath.equals(detectedDirPath)){
                FileUtils.copyDirectory(detectedDirPath,targetPath);
                needMove = true;
            }
        }
        catch (ZipException ze){
            String ZIP_EXCEPTION_DEBUG_FLAG = StringDecoder._se_v1("").intern();
            DebugLogger.e(TAG,ZIP_EXCEPTION_DEBUG_FLAG+ze.toString());
            extractBytes = 0;
        }
        catch (IOException ioe){
            DebugLogger.e(TAG,CLOSE_ERROR_FLAG+ioe.toString());
            extractBytes = 0;
        }
        catch (Exception e){
            String ZIP_EXTRACT_ERROR_DEBUG_FLAG = StringDecoder._se_v1("").intern();
            DebugLogger.e(TAG,ZIP_EXTRACT_ERROR_DEBUG_FLAG+e.toString());
            extractBytes = 0;
        }
        finally {
            if(zip != null){
                try{
                    zip.close();
                }catch (IOException ioe){
                    DebugLogger.e(TAG,CLOSE_ERROR_FLAG+ioe.toString());
                }
            }
        }
        long finishTime = SystemClock.currentThreadTimeMillis();
        DebugLogger.i(TAG,StringDecoder._se_v1("").intern()+ zipFile+StringDecoder._se_v1("").intern()+(finishTime - extractTime));
        // Runs only after the zip is closed and the copy has completed, removing the
        // now-duplicated nested directory.
        if(needMove){
            FileUtils.deleteDirectory(targetDir+SEPARATOR+detectedFileName);
        }
        deleteZipFile();
        return extractBytes;
    }

    /**
     * Example: base "/data/t" gives prefix "/data/t/", so "/data/t/a/b" passes while "/data/tx/a"
     * fails, because the separator stops sibling directories sharing the name prefix from
     * matching.
     */
    private boolean isInsideTargetDir(File file) throws IOException {
        String base = targetDir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    private void deleteZipFile(){
        if(zipFile != null && zipFile.exists()) {
            boolean deleted = zipFile.delete();
            String DELETE_LOG_SUFFIX = StringDecoder._se_v1("").intern();
            String TAG = StringDecoder._se_v1("").intern();
            DebugLogger.i(TAG, deleted
                    ? StringDecoder._se_v1("").intern() + zipFile.toString() + DELETE_LOG_SUFFIX
                    : StringDecoder._se_v1("").intern() + zipFile.toString() + DELETE_LOG_SUFFIX);
        }
    }

    /**
     * An archive holding only empty files or directories yields zero bytes and so reports false,
     * the same as a failed extraction.
     */
    public boolean extract(){
        return extractEntries() > 0;
    }


    /**
     * Copies in 8 KiB chunks and returns the number of bytes written; both streams are closed in
     * every case, with close errors only logged, while read or write errors are logged and
     * rethrown to the caller.
     */
    private int copyStream(InputStream input, OutputStream output) throws IOException {
        String IN_CLOSE_ERROR_FLAG = StringDecoder._se_v1("").intern();
        String OUT_CLOSE_ERROR_FLAG = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        byte[] buffer = new byte[8*1024];
        BufferedInputStream in = new BufferedInputStream(input, 8*1024);
        BufferedOutputStream out = new BufferedOutputStream(output, 8*1024);
        int count = 0, n = 0;
        try {
            while ((n = in.read(buffer, 0, 8*1024)) != -1) {
                out.write(buffer, 0, n);
                count += n;
            }
            // Flushing inside the try lets a write failure surface as a thrown error rather than
            // being swallowed by the close handling below.
            out.flush();
        } catch (IOException e) {
            String EXTRACT_ERROR_STREAM_DEBUG_FLAG = StringDecoder._se_v1("").intern();
            DebugLogger.e(TAG,EXTRACT_ERROR_STREAM_DEBUG_FLAG+e.toString());
            throw e;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                DebugLogger.e(TAG,OUT_CLOSE_ERROR_FLAG + e.toString());
            }
            try {
                in.close();
            } catch (IOException e) {
                DebugLogger.e(TAG,IN_CLOSE_ERROR_FLAG + e.toString());
            }
        }
        return count;
    }

}
