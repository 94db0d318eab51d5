package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File checks and moves of the resource layer's downloads.
 */
public class FileExistUtils
{
	public static boolean exists(String path)
	{
		return path != null && new File(path).exists();
	}

	/** False when the copy fails; a partial copy is deleted. */
	public static boolean copyFile(File src, File dst)
	{
		try(InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
		{
			byte[] buf = new byte[8192];
			int n;
			while((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			return true;
		}
		catch(Throwable t)
		{
			dst.delete();
			return false;
		}
	}

	public static boolean deleteFile(File file)
	{
		return file != null && file.delete();
	}

	/** Deletes the folder and all in it; a missing folder is left alone. */
	public static void deleteDir(String path)
	{
		if(path != null) deleteTree(new File(path));
	}

	private static void deleteTree(File file)
	{
		File[] children = file.listFiles();
		if(children != null)
		{
			for(File child : children)
			{
				deleteTree(child);
			}
		}
		file.delete();
	}
}
