/*
 * Downloads an image, decodes it and saves it as a PNG under PushConfig.imageDir. It writes the
 * saved path into the ActionConfig bean field chosen by the image type, then reports to an
 * ImageDownloadListener. A body that does not decode as a bitmap leads to onFailed. An exception
 * while writing is swallowed and calls neither callback.
 */
package com.igexin.push.core.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action2.ActionConfig;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.http.RequestData;

import java.io.File;
import java.io.FileOutputStream;

public final class ImageDownloadTask extends RequestData {

    public static final int TASK_CODE = 65557;

    private static final String EMPTY_STRING = "";

    public static final int TYPE_ICON = 2;

    public static final int TYPE_PREVIEW = 8;

    private BaseActionBean bean;

    private String tag;

    private int targetType;

    private ImageDownloadListener callback;

    private String fileName;

    /**
     * When type is 2 or 8, bean must be an ActionConfig, because setBeanPath casts it.
     */
    public ImageDownloadTask(String reqUrl, String name, String tag, BaseActionBean bean, int type, ImageDownloadListener cb) {
        super(reqUrl);

        this.bean = bean;
        this.tag = tag;
        this.targetType = type;
        this.callback = cb;
        this.fileName = name;
        this.needRetry = false;
    }

    /**
     * Only TYPE_ICON and TYPE_PREVIEW store the path. Any other type leaves the bean unchanged but
     * still counts as a success.
     */
    private void setBeanPath(String path) {
        switch (targetType) {
            case TYPE_ICON:
                ((ActionConfig) bean).group = path;
                break;
            case TYPE_PREVIEW:
                ((ActionConfig) bean).summary = path;
                break;
        }
    }

    /**
     * If the directory is still missing after this, opening the output stream below throws, and
     * onResponse ends without calling the callback.
     */
    private static void ensureDirectory() {
        File dir = new File(PushConfig.imageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    @Override
    public final void onError(Exception error) {
        if (callback != null) {
            callback.onFailed();
        }
    }

    @Override
    public final void onResponse(byte[] body) {
        // reset success flag
        this.success = false;

        try {
            // Two decoded substrings are stripped from the file name before it is joined to the
            // image directory and a decoded suffix.
            fileName = fileName.replace(StringDecoder.decode("").intern(), EMPTY_STRING);
            String replaced = fileName.replace(StringDecoder.decode("").intern(), EMPTY_STRING);
            fileName = replaced;

            ensureDirectory();

            // build output path
            String outputPath = PushConfig.imageDir + fileName + StringDecoder.decode("").intern();
            // The file is created before the body is decoded, so a body that fails to decode still
            // leaves an empty file at outputPath.
            FileOutputStream fos = new FileOutputStream(outputPath);

            // decode and compress bitmap
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            Bitmap decoded = BitmapFactory.decodeByteArray(body, 0, body.length);
            if (decoded != null) {
                // The quality value 100 has no effect for PNG, which is lossless.
                decoded.compress(format, 100, fos);
                fos.close();
                decoded.recycle();
                setBeanPath(outputPath);
                // mark success
                this.success = true;
            } else {
                fos.close();
                this.success = false;
            }

            // notify callback
            if (callback != null) {
                if (this.success) {
                    callback.onSuccess(bean);
                } else {
                    new Exception(StringDecoder.decode("").intern());
                    callback.onFailed();
                }
            }
        } catch (Exception e) {
            // silently ignore
        }
    }

    @Override
    public final int getType() {
        // Returns TASK_CODE, whereas BiUploadTask and IdcConfigTask return 0.
        return TASK_CODE;
    }
}
