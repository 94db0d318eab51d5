package ui.settings;

/**
 * The app's settings as AccountManager.getInstance(context) hands them out (UserInfo2 keeps them
 * with the user's fields).
 */
public interface SettingInfo {
    String toJson(boolean withAccount);
}
