package poco.callback;

/**
 * A listener of the sticker manager registered under an index (the sticker group it shows): told
 * of the item type selected, scrolled to, changed or dragged.
 */
public interface IndexedEvent {
    int getIndex();

    void onSelect(int type);

    void onScroll(int type);

    void onChange(int type);

    void onDrag(int type);
}
