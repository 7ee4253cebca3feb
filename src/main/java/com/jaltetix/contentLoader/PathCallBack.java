/*
 * Callback that receives a resource's local path or the error.
 */
package com.jaltetix.contentLoader;

public interface PathCallBack {
    void onResult(String path, Object transferObject);

    void onFailure(Exception e);
}
