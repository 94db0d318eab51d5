package cn.garmevio.login;

/**
 * Callbacks of the login pages' request dialogs.
 */
public class LoginDialog {

    public interface DialogListener {
        void cancel();

        void onDismiss();
    }
}
