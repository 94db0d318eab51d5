package app.io;

import java.io.File;

/**
 * Path checks used before a saved picture is handed on.
 */
public class PathUtils
{
	/** A path is valid when it names an existing, readable file. */
	public static boolean isValidPath(String path)
	{
		if(path == null || path.length() == 0)
		{
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.canRead();
	}
}
