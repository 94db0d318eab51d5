package app.community2;

/**
 * The recorded video's preview site (DetailPage: preview.VideoPreviewView) that
 * app.navigation.MainSite opens for a finished video, outside community mode.
 */
public class DetailFramePage extends DetailPage {
}
