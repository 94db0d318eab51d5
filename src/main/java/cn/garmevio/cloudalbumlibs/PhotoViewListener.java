package cn.garmevio.cloudalbumlibs;

/**
 * Told by the move view when photos have left the folder on show, so that the folder's photo list
 * loads again without them.
 */
public interface PhotoViewListener {
    void reload(int movedCount);
}
