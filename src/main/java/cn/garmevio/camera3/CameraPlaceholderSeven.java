/*
 * Declares a memberless final class, so instances hold no state and expose nothing.
 */
package cn.garmevio.camera3;

public final class CameraPlaceholderSeven {}
