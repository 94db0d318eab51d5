/*
 * Plain holder of a titled list of resource items, with an index, an active flag and a limit.
 */
package app.resource;

import java.util.ArrayList;

public class ResourceCatalog
{
    public int groupId;
    public String title;
    public ArrayList<ResourceItem> entries;

    public int index;
    public boolean active;
    public int limit = 4;
}
