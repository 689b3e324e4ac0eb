/*
 * Copies a directory tree, deletes single files or whole trees, and lists a directory's entries
 * filtered by a number carried in their names. copyDirectory and deleteDirectory both recurse into
 * subdirectories. deleteDirectory hands plain files to deleteFile and stops at the first failure.
 * Both delete methods refuse any path that contains a certain decoded substring. No state is kept
 * between calls.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {
    /**
     * 复制文件夹到另一个路径
     */
    public static void copyDirectory(String sourceDir, String targetDir) {
        // Every exception is caught at the end and only printed, so a failure ends the copy where
        // it stands and the method still returns normally.
        try {
            // 新建目标目录
            (new File(targetDir)).mkdirs();
            String[] file = new File(sourceDir).list();

            File temp = null;
            for (String fileName : file) {
                // 源文件夹
                if (sourceDir.endsWith(File.separator)) {
                    // The separator is added only when sourceDir lacks one, so "a/" plus "x" gives
                    // "a/x" rather than "a//x".
                    temp = new File(sourceDir + fileName);
                } else {
                    temp = new File(sourceDir + File.separator + fileName);
                }

                // This decoded string joins the target path to each entry name and builds the
                // source path for the recursive call.
                String separator = StringDecoder.decode("").intern();
                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    // 目标文件
                    FileOutputStream output = new FileOutputStream(targetDir + separator + temp.getName());
                    // Copies in 5 KB chunks until read returns -1 at end of file; each pair of
                    // streams is closed before the next entry.
                    byte[] buffer = new byte[5 * 1024];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                } else if (temp.isDirectory()) { // 如果是子文件夹
                    // A subdirectory is copied into a same-named subdirectory of the target, which
                    // the recursive call creates with mkdirs.
                    copyDirectory(sourceDir + separator + fileName,
                            targetDir + separator + fileName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定的文件
     *
     * @param filePath 要删除的文件
     * @return 删除成功返回 true，否则返回 false
     */
    public static boolean deleteFile(String filePath) {
        // Returns false without touching the disk for a null or empty path, or for one containing
        // the decoded substring.
        if (TextUtils.isEmpty(filePath) || filePath.contains(StringDecoder.decode("").intern())) {
            return false;
        }

        File file = new File(filePath);
        // Only an existing regular file is deleted; a directory path returns false here.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }


    public static boolean deleteDirectory(String sPath) {
        if(TextUtils.isEmpty(sPath) || sPath.contains(StringDecoder.decode("").intern())) {
            return false;
        }

        //如果 sPath不以文件分隔符结尾，自动添加文件分隔符
        if (!sPath.endsWith(File.separator)) {
            sPath = sPath + File.separator;
        }
        File dirFile = new File(sPath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Children must go first because File.delete removes only empty directories. The first
        // child that fails stops the loop, leaving this directory and the remaining entries in
        // place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }
        if (!flag)
            return false;
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keeps entries whose name, split on a decoded pattern, has a second part numerically smaller
     * than expire. For example, with expire "200", a part of "150" is kept, while "200" or "300"
     * is dropped. If either value fails to parse, the error is logged and the entry is kept,
     * because result stays true.
     */
    public static File[] listFilesOlderThan(String filePath,final String expire) {
        File file = new File(filePath);
        // A path that is not a directory yields this empty array, never null.
        File[] files = new File[]{};
        if(file.isDirectory()) {
            files = file.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    String[] names = pathname.getName().split(StringDecoder.decode("").intern());
                    String time = names[1];
                    boolean result = true;
                    try {
                        if(Long.valueOf(expire) <= Long.valueOf(time)) {
                            result = false;
                        }
                    } catch (Exception e) {
                        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + e.getMessage());
                    }
                    return result;
                }
            });
            return files;
        }
        return files;
    }
}
