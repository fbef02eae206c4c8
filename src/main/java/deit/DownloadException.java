package deit;

import java.io.IOException;

/**
 * A download whose data could not be unpacked.
 */
public final class DownloadException extends IOException {
    public DownloadException(String message) {
        super(message);
    }
}
