/*
 * Declares an empty final class that has no members at all.
 */
package com.velrivex.common.webpage;

public final class WebPageUtils {
}
