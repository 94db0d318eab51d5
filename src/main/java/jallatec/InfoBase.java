package jallatec;

import java.io.Serializable;

/**
 * Base of the beauty and shape preset entries: the id they are found by.
 */
public class InfoBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int id;

	public int getId()
	{
		return id;
	}
}
