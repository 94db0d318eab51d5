package callback;

import viewaction.OnDismissCallback;

/**
 * The popup-close callback under the name the community pages use.
 */
public interface OnViewActionCallBack extends OnDismissCallback {
}
