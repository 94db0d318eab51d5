package app.response;

/**
 * What RequestManager reads of an answer: the HTTP status, the server's result code and message.
 */
public class ApiResponse {
    public int statusCode;
    public int resultCode;
    public String message;
}
