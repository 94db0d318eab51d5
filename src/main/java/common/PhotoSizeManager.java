package common;

import app.config.AppConfig2;

/**
 * The size the camera renders photos at: the long side the app saves photos with
 * (AppConfig2.getPhotoSize), in the camera's 3:4 frame.
 */
public class PhotoSizeManager {
    public static class PhotoSize {
        public final String label;
        public final int width;
        public final int height;

        public PhotoSize(String label, int width, int height) {
            this.label = label;
            this.width = width;
            this.height = height;
        }
    }

    public static PhotoSize getPhotoSize() {
        int longSide = AppConfig2.getPhotoSize(null);
        return new PhotoSize(longSide + "px", longSide * 3 / 4, longSide);
    }
}
