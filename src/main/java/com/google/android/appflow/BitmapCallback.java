/*
 * Reports an async result: the value, or an error code with its cause.
 */
package com.google.android.appflow;

public interface BitmapCallback<T> {

    void onSuccess(T data);

    void onError(String errCode, Throwable err);
}
