package swipemenu;

import app.ad.slot.AdSlot;

/**
 * Stand-in for the swipe-menu library's menu creator (not served): fills the menu of a row.
 */
public interface MenuCreator {
    void create(AdSlot menu);
}
