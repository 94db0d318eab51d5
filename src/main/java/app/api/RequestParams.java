package app.api;

/**
 * The options that RequestManager.sendRequest hands on to ApiClient.send; its callers set none.
 */
public class RequestParams {
}
