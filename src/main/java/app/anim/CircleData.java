/*
 * Mutable circle state (center, radius, alpha) that the animators update each frame; alpha starts
 * fully opaque at 255.
 */
package app.anim;

public class CircleData
{
    public int centerX;

    public int centerY;

    public int radius;

    public int alpha;

    public CircleData(int x, int y, int radius)
    {
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        this.alpha = 255;
    }
}
