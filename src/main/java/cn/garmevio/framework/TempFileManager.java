/*
 * Hands out temporary file paths in a cache directory and records which paths belong to a
 * framework or page, keyed by hashCode. Releasing an owner moves its paths into a shared free pool
 * instead of deleting them. Later requests reuse pooled paths before making new numbered names.
 * setCacheDir should run first, because newPath builds every name from cacheDir.
 */
package cn.garmevio.framework;

import android.content.Context;
import android.util.SparseArray;

import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.framework2.Framework2;

import java.io.File;
import java.util.ArrayList;

import app.util3.FileUtils2;

public class TempFileManager
{
	protected static final ArrayList<String> tempFiles;
	protected static final SparseArray<ArrayList<String>> frameworkFiles;
	protected static final SparseArray<ArrayList<String>> pageFiles;
	protected static String cacheDir;
	protected static int seedCounter;
	
	static
	{
		tempFiles = new ArrayList<String>();
		frameworkFiles = new SparseArray<ArrayList<String>>();
		pageFiles = new SparseArray<ArrayList<String>>();
		
		cacheDir = null;
		// A random start below 1000000 means a new process does not begin numbering from a fixed
		// value.
		seedCounter = (int) (Math.random() * 1000000);
	}
	
	/**
	 * Compares with equals, so a path released twice is pooled only once.
	 */
	protected static void addIfAbsent(ArrayList<String> paths, String path)
	{
		boolean found = false;
		int size = paths.size();
		for (int i = 0; i < size; i++)
		{
			String old = paths.get(i);
			if (old.equals(path))
			{
				found = true;
				break;
			}
		}
		if (!found)
		{
			paths.add(path);
		}
	}
	
	/**
	 * With deleteFiles set, an exception stops the deletions but the list is still cleared;
	 * otherwise the paths join the free pool. The given list ends up empty in both cases.
	 */
	protected static void releaseFiles(ArrayList<String> paths, boolean deleteFiles)
	{
		if (deleteFiles)
		{
			try
			{
				int size = paths.size();
				for (int i = 0; i < size; i++)
				{
					File f = new File(paths.get(i));
					f.delete();
				}
			}catch (Throwable ex){
				ex.printStackTrace();
			}
			paths.clear();
		}
		else
		{
			int size = paths.size();
			for (int i = 0; i < size; i++)
			{
				String path = paths.get(i);
				addIfAbsent(tempFiles, path);
			}
			paths.clear();
		}
	}
	
	public static synchronized void releaseFrameworkFiles(int key)
	{
		// The entry is removed before release, so a second call with the same key finds nothing.
		ArrayList<String> paths = frameworkFiles.get(key, null);
		if (paths != null)
		{
			frameworkFiles.remove(key);
			releaseFiles(paths, false);
		}
	}
	
	public static void releaseFramework(Framework2 fw)
	{
		if (fw != null)
		{
			releaseFrameworkFiles(fw.hashCode());
		}
	}
	
	public static synchronized void releasePageFiles(int key)
	{
		ArrayList<String> paths = pageFiles.get(key, null);
		if (paths != null)
		{
			pageFiles.remove(key);
			releaseFiles(paths, false);
		}
	}
	
	public static synchronized void releasePage(ModalPage page)
	{
		if (page != null)
		{
			releasePageFiles(page.hashCode());
		}
	}
	
	/**
	 * The path is not bound to any owner, so no release call returns it to the pool.
	 */
	public static synchronized String obtainPath()
	{
		return pollPath();
	}
	
	public static synchronized String obtainPathWithSuffix(String suffix)
	{
		// A non-empty suffix always makes a new name: with the counter at 500, ".jpg" gives
		// cacheDir/501.jpg. A null or empty suffix behaves like obtainPath.
		return pollPathWithSuffix(suffix);
	}
	
	public static String getFrameworkPath(Context context)
	{
		// Only a BaseFrameworkActivity context has a framework to bind to; any other context
		// yields null.
		if (context instanceof BaseFrameworkActivity)
		{
			Framework2 fw2 = ((BaseFrameworkActivity)context).getFrameworkCore();
			return bindFrameworkPath(fw2);
		}
		return null;
	}
	
	public static synchronized String bindFrameworkPath(Framework2 framework)
	{
		String path = null;
		
		if (framework != null)
		{
			// The owner's list is created on first use, and the path is appended without a
			// duplicate check.
			path = pollPath();
			ArrayList<String> paths = frameworkFiles.get(framework.hashCode(), null);
			if (paths == null)
			{
				paths = new ArrayList<String>();
				frameworkFiles.put(framework.hashCode(), paths);
			}
			paths.add(path);
		}
		
		return path;
	}
	
	public static synchronized String bindPagePath(ModalPage page)
	{
		String path = null;
		
		if (page != null)
		{
			path = pollPath();
			ArrayList<String> paths = pageFiles.get(page.hashCode(), null);
			if (paths == null)
			{
				paths = new ArrayList<String>();
				pageFiles.put(page.hashCode(), paths);
			}
			paths.add(path);
		}
		
		return path;
	}
	
	protected static String pollPath()
	{
		if (tempFiles.size() > 0)
		{
			return tempFiles.remove(0);
		}
		else
		{
			return newPath(null);
		}
	}
	
	protected static String pollPathWithSuffix(String suffix)
	{
		if (suffix == null || suffix.length() <= 0)
		{
			return pollPath();
		}
		else
		{
			return newPath(suffix);
		}
	}
	
	public static synchronized void setCacheDir(String d, boolean refresh)
	{
		// Only the first call takes effect, and later calls are ignored even with refresh set.
		// With refresh, an existing directory goes to FileUtils2.deleteFile before makeDirs.
		if (cacheDir == null)
		{
			cacheDir = d;
			try
			{
				File dir = new File(cacheDir);
				if (dir.exists() && refresh)
				{
					FileUtils2.deleteFile(dir.getPath(), false);
				}
				FileUtils2.makeDirs(dir.getPath());
			}catch (Throwable ex){
				ex.printStackTrace();
			}
		}
	}
	
	protected static String newPath(String suffix)
	{
		// The counter is incremented before use, so at 41 the next name is cacheDir/42; if
		// cacheDir is unset, the name starts with the text null.
		seedCounter++;
		StringBuilder builder = new StringBuilder();
		builder.append(cacheDir);
		builder.append(File.separator);
		builder.append(seedCounter);
		builder.append(suffix == null ? "" : suffix);
		return builder.toString();
	}
}
