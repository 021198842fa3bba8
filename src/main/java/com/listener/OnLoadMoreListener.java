/*
 * Callback with one method, invoked when more content should load.
 */
package com.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
