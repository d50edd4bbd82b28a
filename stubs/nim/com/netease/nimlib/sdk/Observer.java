// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.Observer).
package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Callback for the observe* registrations; called on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
