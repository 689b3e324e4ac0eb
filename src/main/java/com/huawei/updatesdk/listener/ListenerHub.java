/*
 * Fans download events out to registered progress listeners through one process-wide hub. The
 * notify methods tag each event with a type code (0 failed, 1 progress, 2 finished) and pass the
 * intent to every listener in registration order. All three hub operations lock the same list, so
 * registration and dispatch from different threads are serialised.
 */
package com.huawei.updatesdk.listener;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.a.b.b.SafeIntent;

import java.util.ArrayList;
import java.util.List;

public final class ListenerHub {

    private static ListenerHub instance = new ListenerHub();

    // hub is thread safe
    private static HubListener hub = new HubListener() {

        private final List<ProgressListener> listeners = new ArrayList<>();

        @Override
        public void dispatch(int type, SafeIntent intent) {
            // Listeners are called on the dispatching thread while the lock is held, so an add or
            // remove from another thread waits until every listener has returned.
            synchronized (listeners) {
                for (ProgressListener l : listeners) {
                    l.onEvent(type, intent);
                }
            }
        }

        @Override
        public void addListener(ProgressListener listener) {
            synchronized (listeners) {
                // Null registrations are ignored rather than stored.
                if (null == listener) {
                    return;
                }
                // Duplicates are detected with equals, so registering the same listener twice
                // still delivers each event to it only once.
                if (!listeners.contains(listener)) {
                    try {
                        listeners.add(listener);
                    } catch (UnsupportedOperationException e) {
                        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    } catch (ClassCastException e) {
                        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    } catch (IllegalArgumentException e) {
                        UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                    }
                }
            }
        }

        @Override
        public void removeListener(ProgressListener listener) {
            synchronized (listeners) {
                try {
                    // Removing a listener that is not registered leaves the list unchanged.
                    listeners.remove(listener);
                } catch (UnsupportedOperationException e) {
                    UpdateLog.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                }
            }
        }
    };

    private ListenerHub() {
    }

    public static HubListener getHub() {
        return hub;
    }

    public static ListenerHub getInstance() {
        return instance;
    }

    public void notifyProgress(SafeIntent intent) {
        hub.dispatch(1, intent);
    }

    public void notifyFailed(SafeIntent intent) {
        hub.dispatch(0, intent);
    }

    public void notifyFinished(SafeIntent intent) {
        hub.dispatch(2, intent);
    }
}
