package com.velrivex.common.base;

public interface LoadView {


    void showToast(String msg);

    void loadFail();

    /** Told when a paged list has no more pages; views without paging ignore it. */
    default void noMore() {
    }
}
