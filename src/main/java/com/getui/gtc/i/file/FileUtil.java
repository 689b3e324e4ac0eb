package com.getui.gtc.i.file;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.i.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作类
 */
public final class FileUtil {

    /**
     * 获取文件的摘要值
     */
    public static String fileDigest(String path) {
        String result = StringDecoder._se_v1("").intern();
        MessageDigest digester = null;
        File file = new File(path);

        try {
            digester = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.logFileError(e);
        }

        try {
            if (digester != null) {
                FileInputStream fis = new FileInputStream(file);
                byte[] buffer = new byte[1024 * 10];
                int bytesRead;

                while ((bytesRead = fis.read(buffer)) > 0) {
                    byte[] temp = new byte[bytesRead];
                    if (bytesRead < 1024 * 10) {
                        System.arraycopy(buffer, 0, temp, 0, bytesRead);
                        digester.update(temp);
                    } else {
                        digester.update(buffer);
                    }
                }

                byte[] digest = digester.digest();
                StringBuilder sb = new StringBuilder();

                for (int i = 0; i < digest.length; i++) {
                    sb.append(String.format(StringDecoder._se_v1("").intern(), digest[i]));
                }

                result = sb.toString();
                fis.close();
            }
        } catch (Exception e) {
            LogUtil.logFileError(e);
        }
        return result;
    }

    /**
     * 此方法用于递归删除文件或文件夹
     */
    public static void deleteRecursive(File dir) {
        try {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                File files[] = dir.listFiles();

                if (files == null || files.length == 0) {
                    dir.delete();
                } else {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i]);
                    }
                    dir.delete();
                }
            }
        } catch (Throwable e) {
            LogUtil.logError(e);
        }
    }

    /**
     * 从给定的目录中删除指定前缀的文件
     */
    public static void deleteFilesWithPrefix(String folder, String prefix) {
        File dir = new File(folder);
        if (!dir.isDirectory()) {
            return;
        }

        File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() || pathname.getName().startsWith(prefix);
            }
        });
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteFilesWithPrefix(f.getAbsolutePath(), prefix);
                } else {
                    f.delete();
                }
            }
        }
    }

}
