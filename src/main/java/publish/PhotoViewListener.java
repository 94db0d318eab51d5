/*
 * Notified once the publish popup window has been dismissed.
 */
package publish;

public interface PhotoViewListener {
    void onDismiss();

}
