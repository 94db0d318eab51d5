/*
 * Single-method callback contract that takes one untyped Object argument.
 */
package com.velrivex.common.publishpage;

public interface OnCloseListener{
    public void close(Object onClose);
}
