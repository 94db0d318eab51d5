package app.util3;

import java.util.ArrayList;

/**
 * A bounded history of states (the mosaic page's undo stack of snapshot paths; the editor's edited
 * source of an image): add puts a new state after the current one and drops any redo states, undo
 * and redo move between them, getSource is the current one. A state that leaves the history goes
 * to the releaser.
 */
public class CacheEntry
{
	public interface Releaser
	{
		void release(Object obj);
	}

	protected final ArrayList<Object> items = new ArrayList<>();
	protected final int maxSize;
	protected final boolean keepFirst;
	protected final Releaser releaser;
	protected int index = -1;

	/**
	 * @param maxSize   the most states kept
	 * @param keepFirst past maxSize the second-oldest state goes, so undo can always reach the first
	 */
	public CacheEntry(int maxSize, boolean keepFirst, Releaser releaser)
	{
		this.maxSize = maxSize < 2 ? 2 : maxSize;
		this.keepFirst = keepFirst;
		this.releaser = releaser;
	}

	public synchronized void add(Object obj)
	{
		while(items.size() > index + 1)
		{
			release(items.remove(items.size() - 1));
		}
		items.add(obj);
		if(items.size() > maxSize)
		{
			release(items.remove(keepFirst ? 1 : 0));
		}
		index = items.size() - 1;
	}

	public synchronized Object undo()
	{
		if(!canUndo()) return null;
		return items.get(--index);
	}

	public synchronized Object redo()
	{
		if(!canRedo()) return null;
		return items.get(++index);
	}

	public synchronized boolean canUndo()
	{
		return index > 0;
	}

	public synchronized boolean canRedo()
	{
		return index + 1 < items.size();
	}

	public synchronized Object getSource()
	{
		return index >= 0 ? items.get(index) : null;
	}

	protected void release(Object obj)
	{
		if(releaser != null) releaser.release(obj);
	}
}
