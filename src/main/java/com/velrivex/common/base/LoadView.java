package com.velrivex.common.base;

public interface LoadView {


    void showToast(String msg);

    /** Told when a request failed; views that show no loading state ignore it. */
    default void loadFail() {
    }

    /** Told when a paged list has no more pages; views without paging ignore it. */
    default void noMore() {
    }
}
