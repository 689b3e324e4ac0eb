/*
 * Holds a required default delegate and an optional override; getDelegate returns the override
 * when it is non-null, otherwise the default.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringDecoder;

public class DelegateHolder<T> {
    private T defaultDelegate;
    private T overrideDelegate;

    public DelegateHolder(T defaultDelegate) {
        // Rejecting a null default means getDelegate can never return null.
        if (defaultDelegate == null) {
            String errorMessage = StringDecoder.decode("").intern();
            throw new RuntimeException(errorMessage);
        }
        this.defaultDelegate = defaultDelegate;
    }

    public T getDelegate() {
        T delegate = this.overrideDelegate;
        if (delegate != null) {
            return delegate;
        }
        return this.defaultDelegate;
    }
}
