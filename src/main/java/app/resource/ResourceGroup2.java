/*
 * Holds a group of resource items along with its id, name, counters, flags and id array.
 * removeById deletes the first item of a given type from whichever list it is passed. copyFrom
 * takes another group's settings and ids but starts this group with empty item lists.
 */
package app.resource;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 资源组结构
 */
public class ResourceGroup2
{
    public ArrayList<ResourceItem> items;
    public ArrayList<ResourceItem> snapshot;
    public int groupId;
    public int total;
    public int maxConcurrent = 4;

    public boolean visible;
    public boolean enabled;
    /**
     * Volatile, so a stop or cancel written on one thread is seen by reads on other threads
     * without locking.
     */
    public volatile boolean stopped = false;
    public volatile boolean cancelled = false;

    public String groupName;
    public int[] ids;

    /**
     * Removes at most one item: the first non-null entry whose type matches, after which the loop
     * ends. A null list, an empty list or an unmatched type leaves the list unchanged. Removal
     * goes through the iterator, so the loop does not hit a ConcurrentModificationException.
     */
    public void removeById(ArrayList<ResourceItem> list, int type)
    {
        if(list != null && list.size() > 0)
        {
            Iterator<ResourceItem> it = list.iterator();
            ResourceItem item;
            while(it.hasNext())
            {
                item = it.next();
                if(item != null)
                {
                    if(item.type == type)
                    {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    public void copyFrom(ResourceGroup2 node)
    {
        if(node == null) return;
        // The source group's items and snapshot are not carried over: the copy always gets fresh
        // empty lists, so entries must be added again.
        items = new ArrayList<>();
        snapshot = new ArrayList<>();
        groupId = node.groupId;
        enabled = node.enabled;
        visible = node.visible;
        total = node.total;
        stopped = node.stopped;
        cancelled = node.cancelled;
        groupName = node.groupName;
        maxConcurrent = node.maxConcurrent;
        // The ids array is copied element by element, so later edits to either array don't reach
        // the other. If the source has no ids, this group's existing ids are left as they were.
        if(node.ids != null)
        {
            ids = new int[node.ids.length];
            System.arraycopy(node.ids, 0, ids, 0, node.ids.length);
        }
    }
}
