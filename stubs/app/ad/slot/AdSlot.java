package app.ad.slot;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import swipemenu.SwipeMenuItem;

/**
 * Stand-in for the swipe-menu library's menu (not served): the items that a list row's swipe
 * reveals, and the row's view type that the menu was made for.
 */
public class AdSlot {
    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int version;

    public AdSlot(Context context) {
        this.context = context;
    }

    public Context getAppContext() {
        return context;
    }

    public List<SwipeMenuItem> getAdList() {
        return items;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
