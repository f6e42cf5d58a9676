/*
 * Two-way result callback: a typed result on success, a message on failure.
 */
package com.galratro.core.interfaces;

/**
 * SDK 内部通用回调，AccountManager 总是在主线程回调
 */
public interface UnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
