/*
 * Declares a final class with an empty body; it has no fields or methods.
 */
package com.velrivex.common.photopickerv3;

public final class PhotoPickerHelper {
}
