package deit;

/**
 * Bad HTTP status code received from server.
 */
public final class HttpStatusException extends Exception {
    /**
     * The status code is not stored; only the message can carry it.
     */
    public HttpStatusException( int status, String message ) {
        super( message );
    }
}
