package com.igexin.push.core.task;

import com.igexin.push.extension.mod.BaseActionBean;

/** Told when a push image has been downloaded for its action, or has failed. */
public interface ImageDownloadListener {
    void onSuccess(BaseActionBean bean);

    void onFailed();
}
