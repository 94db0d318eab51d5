/*
 * Declares an empty final class with no fields or methods.
 */
package com.velrivex.ctrls;

public final class EmptyHolderH {}
