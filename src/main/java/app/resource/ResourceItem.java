/*
 * Describes one selectable resource entry: its label, type, value, grid size, lock and limit info,
 * path, tags and a set of display flags. copy produces a shallow duplicate of most of these
 * fields.
 */
package app.resource;

import cn.garmevio.resource.LimitRes;
import cn.garmevio.resource.LockRes;

import java.util.ArrayList;

import app.media.TaggedAnimator;

public class ResourceItem {
    public String label;
    public int type;
    public Object value = "";
    public boolean itemEnabled = true;
    public float ratio = -1;
    public Object extra;
    public int sizeValue;
    public int rows = 1;
    public int columns = 1;
    public String[] options;
    public ArrayList<Integer> tags = new ArrayList<>();

    public LockRes lock;
    public LimitRes limitInfo;
    public String path;

    public boolean checked;
    public boolean selected;

    public boolean disabled;
    public boolean unread;
    public boolean expanded;
    public boolean pinned;
    public boolean locked;
    public boolean hidden;
    public boolean loading;
    public boolean autoApply;
    public TaggedAnimator info;

    public ArrayList<Integer> selectedIds;

    /**
     * Shallow copy: tags, selectedIds, value, extra, lock, limitInfo and info are shared
     * references, so changes made inside those lists or objects show in both items. options,
     * hidden, loading and autoApply are not copied, so they keep their defaults of null and false.
     */
    public ResourceItem copy() {
        ResourceItem node = new ResourceItem();
        node.type = type;
        node.label = label;
        node.sizeValue = sizeValue;
        node.value = value;
        node.extra = extra;
        node.lock = lock;
        node.limitInfo = limitInfo;
        node.path = path;
        node.tags = tags;
        node.selected = selected;
        node.itemEnabled = itemEnabled;
        node.ratio = ratio;
        node.locked = locked;
        node.pinned = pinned;
        node.unread = unread;
        node.expanded = expanded;
        node.checked = checked;
        node.disabled = disabled;
        node.rows = this.rows;
        node.columns = this.columns;
        node.info = this.info;
        node.selectedIds = this.selectedIds;
        return node;
    }
}
