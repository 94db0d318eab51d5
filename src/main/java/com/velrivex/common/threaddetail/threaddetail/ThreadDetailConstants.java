/*
 * Declares a final class with no fields or methods.
 */
package com.velrivex.common.threaddetail.threaddetail;

public final class ThreadDetailConstants {
}
