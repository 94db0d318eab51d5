package poco.callback;

/** The sticker manager's owner: told when the manager is to close. */
public interface StickerCallback {
    void onDismiss();
}
