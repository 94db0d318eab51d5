package cn.garmevio.minivideo.config;

/**
 * What the video timeline is used for: editing, canvas adjustment, clipping, splitting, deleting
 * or copying segments.
 */
public enum ProcessMode {
    Edit,
    CANVASADJUST,
    CLIP,
    SEGENTATION,
    DELETE,
    COPY
}
