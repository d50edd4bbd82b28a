// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.AbortableFuture).
package com.netease.nimlib.sdk;

/**
 * Future of a request that the real SDK lets the caller abort; the stand-in finishes at once.
 */
public class AbortableFuture<T> extends InvocationFuture<T> {

    public AbortableFuture(T result, int code) {
        super(result, code);
    }
}
