/*
 * A titled list of MaterialInfo served three per page; setItems must run first, because every size
 * or page call reads the list directly.
 */
package app.evtaren.model;

import java.util.ArrayList;
import java.util.List;

public class ItemCategory {
    private String name;
    private List<MaterialInfo> items;

    /**
     * 获取标题名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取所有子项
     */
    public List<MaterialInfo> getItems() {
        return items;
    }

    /**
     * 计算需要的页面数
     */
    public int getPageCount() {
        // Integer division truncates toward zero: 7 items give 6/3+2 = 4, 3 items give 2, and an
        // empty list gives 2.
        return (items.size() - 1) / 3 + 2;
    }

    /**
     * 根据页码返回该页的子项列表，第 index 页从下标 (index - 1) * 3 开始，最多 3 项
     */
    public List<MaterialInfo> getPage(int index) {
        List<MaterialInfo> pages = new ArrayList<>();
        // Pages count from 1, so page 2 covers indexes 3 to 5; a page past the data comes back as
        // an empty list.
        int start = (index - 1) * 3;
        int end = start + 3;
        if (end > items.size()) {
            end = items.size();
        }
        for (; start < end; start++) {
            pages.add(items.get(start));
        }
        return pages;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<MaterialInfo> items) {
        this.items = items;
    }
}
