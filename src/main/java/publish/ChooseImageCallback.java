/*
 * Receives the chosen file paths, the publish type, an extra string and the unEditable flag.
 */
package publish;

public interface ChooseImageCallback {
    void onResult(String[] path, int publishType, String extra, boolean unEditable);
}
