/*
 * Stores a shape's width, height, corner radius and color, plus separate stroke and fill colors,
 * for the selector's selected and unselected looks. The defaults are an opaque white color, opaque
 * black stroke and fill, and zero dimensions.
 */
package app.camera.widget;

public class ShapeStyle {
    private int color;
    private int strokeColor;
    private int fillColor;
    private int width, height, radius;

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getRadius() {
        return radius;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The color is set here together with the dimensions, not in setColors.
     */
    public void setShape(int width, int height, int radius, int color) {
        this.color = color;
        this.height = height;
        this.radius = radius;
        this.width = width;
    }

    public void setColors(int strokeColor, int fillColor) {
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    public ShapeStyle() {
        this.color = 0xFFFFFFFF;
        this.strokeColor = 0xFF000000;
        this.fillColor = 0xFF000000;
    }
}
