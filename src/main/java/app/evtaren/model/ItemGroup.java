/*
 * A titled list of ItemConfig with a selected index that starts at 0; nothing here checks the
 * index against the list.
 */
package app.evtaren.model;

import java.util.List;

public class ItemGroup {
    private String title;
    private int selectedIndex = 0;
    private List<ItemConfig> items;

    public List<ItemConfig> getItems() {
        return items;
    }

    public int getItemCount() {
        // Counts one slot beyond the list, so three items report 4; the list must be set first.
        return items.size() + 1;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(List<ItemConfig> items) {
        this.items = items;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
