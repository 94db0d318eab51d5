package model;

/**
 * One caption in the GIF text editor's list: a suggested text, or one the user typed (custom).
 */
public class TextItem
{
	public String text;
	public boolean custom;
}
