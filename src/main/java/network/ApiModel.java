package network;

/**
 * What a request to the app's data servers is signed and addressed with: the app's name, version
 * and key, and the signed-in user's token.
 */
public interface ApiModel {
    String getAppName();

    String getAppVersion();

    String getAppKey();

    String getUserToken();
}
