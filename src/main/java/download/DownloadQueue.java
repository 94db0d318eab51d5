package download;

import java.util.ArrayList;
import java.util.List;

import app.resource.ResourceItem;

/**
 * The live stickers downloaded this run, newest first, and the one chosen among them (-1 for
 * none); deleting stickers drops them, and the choice with them.
 */
public class DownloadQueue
{
	private static DownloadQueue instance;

	private final ArrayList<Integer> downloadedIds = new ArrayList<>();
	private int selectedId = -1;

	public static synchronized DownloadQueue getInstance()
	{
		if(instance == null) instance = new DownloadQueue();
		return instance;
	}

	public synchronized void onItemDownloaded(ResourceItem item)
	{
		if(item == null) return;
		downloadedIds.remove(Integer.valueOf(item.type));
		downloadedIds.add(0, item.type);
	}

	public synchronized void setSelectedId(int id)
	{
		selectedId = id;
	}

	public synchronized void removeAll(List<Integer> ids)
	{
		downloadedIds.removeAll(ids);
		if(ids.contains(selectedId)) selectedId = -1;
	}
}
