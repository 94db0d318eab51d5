/*
 * Callbacks for tab selection, page changes and enabling or disabling the UI.
 */
package cn.garmevio.home.home4;

public interface UiListener {
    void onTabSelected(int index);
    void onPageChanged(int index);

    void setUiEnable(boolean enable);
}
