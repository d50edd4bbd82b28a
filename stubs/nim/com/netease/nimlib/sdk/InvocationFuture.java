// Stand-in for the NetEase IM SDK class of this name (com.netease.nimlib.sdk.InvocationFuture).
package com.netease.nimlib.sdk;

/**
 * The outcome of a request the stand-in has already carried out; the callback gets it on the
 * main looper, as the real SDK answers asynchronously.
 */
public class InvocationFuture<T> {

    public static final int CODE_SUCCESS = 200;

    private final T result;
    private final int code;

    public InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimStubServer.post(new Runnable() {
            @Override
            public void run() {
                if (code == CODE_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
