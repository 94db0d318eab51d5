package app.oaid;

public interface OaidCallback {
    /**
     * Receives the three identifiers. It is never called when ids are limited or unsupported.
     */
    void onIdsReceived(String oaid, String vaid, String aaid);
}
