/*
 * Plain mutable holder for a labeled width and height with a checked flag.
 */
package app.render;

public class RenderOption {
	public String label;
	public int width;
	public int height;
	public boolean checked;
}
