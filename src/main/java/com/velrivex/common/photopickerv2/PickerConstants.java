/*
 * Empty final class with no declared members or constructors.
 */
package com.velrivex.common.photopickerv2;

public final class PickerConstants {
}
