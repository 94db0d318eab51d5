/*
 * Immutable width and height pair whose equality and hash use both values. The int constructor
 * keeps the order given. The Camera.Size constructor puts the longer side in width, so 1080x1920
 * becomes 1920x1080, and turns null into 0x0.
 */
package camera;

import android.hardware.Camera;

public final class CameraSize {
    private final int width;
    private final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public int getLongSide() {
        return this.width < this.height ? this.height : this.width;
    }

    public int getShortSide() {
        return this.width > this.height ? this.height : this.width;
    }

    public int getArea() {
        return this.width * this.height;
    }

    public float getAspectRatio() {
        // 0 when either side is 0; 1920x1080 gives about 1.778.
        return (this.width != 0 && this.height != 0) ? (1.0F * (float) this.width / (float) this.height) : 0.0F;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this == o) {
            return true;
        } else {
            if (o instanceof CameraSize) {
                CameraSize other = (CameraSize) o;
                return this.width == other.width && this.height == other.height;
            } else {
                return false;
            }
        }
    }

    public int getWidth() {
        return this.width;
    }

    @Override
    public int hashCode() {
        // Width is rotated by 16 bits before the XOR with height, so swapped sizes differ:
        // 1920x1080 hashes to 125830200 and 1080x1920 to 70780800.
        return this.height ^ (this.width >>> 16 | this.width << 16);
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }

    public CameraSize(Camera.Size size) {
        if (size != null) {
            this.width = Math.max(size.width, size.height);
            this.height = Math.min(size.width, size.height);
        } else {
            this.width = 0;
            this.height = 0;
        }
    }
}
