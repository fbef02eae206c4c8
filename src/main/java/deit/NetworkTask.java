package deit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Runs an HTTP GET request on a background thread. The request is aborted
 * when a matching cancel event arrives, or times out when the response code
 * is not received in time.
 */
public class NetworkTask implements ItemFilter, Runnable {

    /**
     * Cancel event.
     */
    public static final Event CANCEL = new Event( 1001 );

    /**
     * Unique event type that is raised when the connection timeout
     * is expired (see {@link #timeoutMillis}).
     */
    private static Event TIMEOUT = new Event( 1002 );

    /** URL of the web service resource that should be fetched. */
    private String url = "";

    /** Event that is expected when an external thread wants to stop a connection. */
    private Event cancelToken = null;

    /** Error happened during a connection. */
    private Exception error = null;

    /** Reading is in progress */
    private volatile boolean running = false;

    /** Reading is finished */
    private volatile boolean done = true;

    /** Reading was aborted by an external message. */
    public volatile boolean aborted = false;

    /** Connection that is currently open. */
    private HttpConnection connection = null;

    /** A flag that a thread is waiting for a connection. */
    private volatile boolean waitingForResponse = false;

    /** Number of milliseconds to wait for server response after the connection was
     * established. */
    private volatile long timeoutMillis = 120000L;

    /** Lock the timeout watchdog waits on. */
    private Object lock = new Object();

    /** Identifier of the operation requested for a worker thread. */
    private int action = -1;

    /**
     * Runs on the event sender's thread, or on the watchdog thread for TIMEOUT. error is written
     * before the volatile aborted flag, so execute sees the error once it observes the abort.
     */
    public final boolean accept(Event event) {
        if (event.matches( cancelToken )) {
            Log.debug( "Connection \u0430borting..." );
            // A cancel stops a pending timeout watchdog first so it cannot also raise TIMEOUT.
            stopWaiting();

            error = new LoadException();
            aborted = true;
            synchronized (this) {
                this.notifyAll();
            }
            return true;
        }
        if (event.matches( TIMEOUT )) {
            Log.debug( "Connection timeout..." );

            error = new AppException2();
            aborted = true;
            synchronized (this) {
                this.notifyAll();
            }
            return true;
        }
        return false;
    }

    private void stopWaiting() {
        // immediately stops all waiting
        waitingForResponse = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Each action runs on its own new thread; run reads and resets action under this same lock.
     */
    private synchronized void startAction(int action) {
        this.action = action;
        Thread t = new Thread( this );
        t.setPriority( Thread.MAX_PRIORITY );
        t.start();
    }

    /**
     * Tries to execute a web request specified by URL parameter, using the
     * configure() and consume() methods to control the connection and read
     * the received data.
     *
     * @param url URL of web service (GET) request.
     * @param cancelToken "Cancel" event that was used to cancel connection.
     */
    protected final void execute( String url, Event cancelToken ) throws Exception {

        // Only one request per instance at a time.
        if (running) {
            throw new IllegalStateException( "Previous connection not finished" );
        }

        // Download process initialization: URL, cancel token, error status
        this.url = url;
        this.cancelToken = cancelToken;
        EventRouter er = EventRouter.getInstance();

        // Registered before the worker starts so an early cancel is still seen.
        er.addListener( this );
        error = null;
        done = false;

        aborted = false;

        startAction( 0 ); // will call read()
        
        Thread t = new Thread( this );
        t.setPriority( Thread.MAX_PRIORITY );
        t.start();

        // Monitor an HTTP thread
        while (!done && !aborted) { // event handler can abort connection by "abort=true" only
            synchronized (this) {
                try {
                    // Woken by accept or by the finished worker. The 1 s timeout covers a notify
                    // sent before the wait began.
                    this.wait( 1000 ); // poll periodically
                } catch (InterruptedException e) {
                }
            }
        }

        // The worker may still be blocked in I/O; closing the connection from another thread is
        // what ends it. read leaves the connection open when aborted, so this close is the one
        // that runs.
        if (aborted) {
            startAction( 1 ); // close current connection
        }

        er.removeListener( this );

        // Set by accept (LoadException or AppException2) or by the worker.
        if (error != null) {
            throw error;
        }
    }

    /**
     * Worker entry point. Performs the action chosen by startAction:
     * 0 reads the URL, 1 closes the connection, 2 watches for a response timeout.
     */
    public void run() {
        int act;
        synchronized (this) { // one worker takes each action
            act = action;
            action = -1;
        }
        switch (act) {
            case 0: // read the url
                if (this.running) {
                    return;
                }
                this.running = true;

                try {
                    Log.debug( url );
                    read( url );
                } catch (Exception e) {
                    this.error = e;
                } catch (Error e) {

                    // e.g. out of memory
                    this.error = new RuntimeException( "Network error: " + e + " " + e.getMessage() );
                }

                this.done = true;
                this.running = false;
                synchronized (this) {
                    this.notifyAll();
                }
                return;

            case 1: // close connection (on error or abort)

                closeQuietly( connection );
                connection = null;
                return;

            case 2: // watchdog: raise TIMEOUT if the response is still awaited

                // Captured before waiting: a retry replaces connection, so the comparison keeps a
                // stale watchdog from timing out a newer attempt.
                HttpConnection watched = connection; // this attempt's connection
                if (waitingForResponse) {
                    synchronized (lock) {
                        try {
                            // Ends early when stopWaiting notifies, otherwise after timeoutMillis
                            // (120 s by default).
                            lock.wait( timeoutMillis );
                        } catch (InterruptedException e) {
                        }
                    }
                    // if the client thread still waits, then it is timed out
                    if (waitingForResponse && watched == connection) {
                        accept( TIMEOUT );
                    }
                }
                return;
        }
    }

    private static void closeQuietly( HttpConnection connection ) {
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception ex) {
                // ignore all errors when closing
            }
        }
    }

    /**
     * Opens the URL and reads the response, retrying on I/O errors
     * up to three attempts.
     *
     * @param url HTTP URL to read.
     * @throws IOException error on connecting to web resource by GET request.
     */
    private void read( String url ) throws IOException, HttpStatusException {
        // Up to three attempts in total, retried only for I/O errors from getResponseCode. aborted
        // is checked between blocking steps, and each check leaves without an exception.
        if (aborted) {
            return;
        }
        int attempts = 0;

        try {
            connection = null;

            while (true) {
                ++attempts;
                if (aborted) {
                    break;
                }

                // A failure to open is not retried and propagates from here.
                connection = (HttpConnection) Connector.open( url );

                if (aborted) {
                    break;
                }

                connection.setRequestMethod( HttpConnection.GET );

                // Runs after GET is set, so a subclass may change the method; choosing POST makes
                // the request send a body.
                configure( connection );
                
                if (aborted) {
                    break;
                }

                // if connection is POST then write message body
                if (HttpConnection.POST.equals( connection.getRequestMethod() )) {
                    prepareBody( connection );
                }

                if (aborted) {
                    break;
                }

                // ask for the response code
                Log.debug( "getResponseCode..." );
                int responseCode;
                try {
                    // Set before the watchdog starts so that it sees the pending wait.
                    waitingForResponse = true;
                    startAction( 2 ); // start a timeout thread
                    responseCode = connection.getResponseCode();

                    stopWaiting(); // set timeout lock free

                    Log.debug( "responseCode = " + responseCode );
                } catch (ConnectionNotFoundException e) {
                    stopWaiting();
                    throw e;
                } catch (InterruptedIOException e) {
                    stopWaiting();
                    if (aborted) {
                        // timeout or canceling
                        break;
                    }
                    if (attempts >= 3) {
                        throw e; // max attempts
                    }
                    closeQuietly( connection );
                    continue;
                } catch (IOException e) {
                    stopWaiting();
                    if (aborted) {
                        // timeout or canceling
                        break;
                    }
                    // retry the connection
                    if (attempts >= 3) {
                        throw e; // max attempts
                    }

                    closeQuietly( connection );
                    continue;
                } catch (Exception e) {
                    stopWaiting();
                    // wrap any other failure
                    throw new IOException( e.getMessage() );
                }

                if (aborted) {
                    break;
                }

                // Any status other than 200 fails, including other 2xx codes and redirects.
                if (responseCode != HttpConnection.HTTP_OK) {
                    throw new HttpStatusException( responseCode, "code " + responseCode );
                }

                // response is ok, so no other attempts needed
                break;
            }

            if (aborted) {
                return;
            }
            // read the response
            readResponse( connection );
        }
        finally {
            // When aborted, the close action started by execute owns the connection, so it is left
            // open here.
            if (!aborted) {
                closeQuietly( connection );
            }
        }
    }

    /**
     * Reads HTTP response data from passed connection.
     * @param connection
     */
    private void readResponse(HttpConnection connection) throws IOException {
        InputStream connectionInputStream = null;
        if (aborted) {
            return;
        }
        try {
            connectionInputStream = connection.openInputStream();
            consume( connectionInputStream );
        } finally {
            try {
                if (connectionInputStream != null) {
                    connectionInputStream.close();
                }
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Opens and at once closes the output stream, so a POST goes out with an empty body.
     */
    private void prepareBody( HttpConnection connection) throws IOException {
        OutputStream outputStream = null;
        try {
            outputStream = connection.openOutputStream();
        } finally {
            try {
            if (outputStream != null) {
                outputStream.close();
            }
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Override point; the default keeps the GET set by read.
     */
    protected void configure( HttpConnection connection ) throws IOException {
        // Stub
    }

    /**
     * Receives the response body; readResponse closes the stream afterwards. Implementations can
     * check aborted to stop early.
     */
    protected void consume( InputStream in ) throws IOException {
        // Stub
    }
}
