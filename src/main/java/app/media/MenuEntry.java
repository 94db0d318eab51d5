/*
 * Plain mutable holder for an int kind, a title, a checked flag and an untyped payload; with no
 * constructor, kind starts at 0, checked false, and title and payload null.
 */
package app.media;

public class MenuEntry
{
	private int kind;
	private String title;
	private boolean checked;
	private Object payload;

	public int getKind()
	{
		return kind;
	}

	public Object getPayload()
	{
		return payload;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public void setPayload(Object payload)
	{
		this.payload = payload;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
