package com.velrivex.common.base;

public interface LoadView {


    void showToast(String msg);

    void loadFail();

    void noMore();
}
