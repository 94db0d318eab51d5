/*
 * Declares an empty final class with no constants or methods.
 */
package cn.garmevio.album.frame;

public final class AlbumFrameConstants {
}
