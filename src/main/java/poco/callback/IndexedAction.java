package poco.callback;

/**
 * A listener of the sticker selector registered under an index (the list it belongs to): told to
 * run, and which item type was picked.
 */
public interface IndexedAction {
    int getIndex();

    void execute();

    void apply(int type);
}
