package viewaction;

/**
 * A view that can ask the popup holding it to close (PopupWindowHelper hands it the callback).
 */
public interface ViewActionCallBack {
    void setOnViewActionCallBack(OnDismissCallback callback);
}
