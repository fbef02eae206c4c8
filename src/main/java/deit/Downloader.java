/*
 * Runs one background thread that takes download requests in arrival order. Each URL already in
 * Storage is read from there; any other URL is fetched over HTTP, optionally gzip-decoded, and
 * stored. Requests sit in three parallel vectors kept in step under the object's lock. current
 * names the listener being served. cancel clears current and posts the event handed to the fetch,
 * and the worker delivers a result only if current still names that listener.
 */
package deit;

import java.util.Vector;

/**
 * Queue of pictures and texts to fetch, served by one worker thread. What was
 * fetched is kept in Storage under its URL and read from there next time.
 */
public final class Downloader implements Runnable {
    /**
     * An event with an id of its own, so it matches only itself; it is passed to every fetch and
     * posted on cancel.
     */
    private static final Event CANCEL = new Event();
    private static Downloader instance = null;

    // pending requests: url, listener, compressed
    private final Vector urls = new Vector();
    private final Vector listeners = new Vector();
    private final Vector compressed = new Vector();
    /**
     * Listener whose request the worker is serving, or null; it is set and cleared only under the
     * lock.
     */
    private ImageListener current = null;

    public static synchronized Downloader getInstance() {
        if (instance == null) {
            instance = new Downloader();
            Thread worker = new Thread(instance);
            worker.start();
        }
        return instance;
    }

    private Downloader() {
    }

    public final synchronized void enqueue(String url, ImageListener listener, boolean gzip) {
        urls.addElement(url);
        listeners.addElement(listener);
        compressed.addElement(gzip ? Boolean.TRUE : Boolean.FALSE);
        notifyAll();
    }

    // drops the listener's requests; the one under way is aborted
    public final void cancel(ImageListener listener) {
        synchronized (this) {
            // Walks backwards, so each removal does not shift indexes still to be visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                if (listeners.elementAt(i) == listener) {
                    removeAt(i);
                }
            }
            // A listener that is not being served only loses its queued requests, and it is still
            // told to reset.
            if (current != listener) {
                listener.onImageReset();
                return;
            }
            // Clearing current makes the worker drop whatever the aborted fetch returns; the
            // cancel event is posted after the lock is released.
            current = null;
        }
        EventRouter.getInstance().post(CANCEL);
        listener.onImageReset();
    }

    public final void cancelAll() {
        // Listeners are gathered under the lock and told to reset after it; a listener with
        // several requests is told once per request.
        Vector dropped = new Vector();
        synchronized (this) {
            for (int i = 0; i < listeners.size(); i++) {
                dropped.addElement(listeners.elementAt(i));
            }
            urls.removeAllElements();
            listeners.removeAllElements();
            compressed.removeAllElements();
            if (current != null) {
                dropped.addElement(current);
                current = null;
                EventRouter.getInstance().post(CANCEL);
            }
        }
        for (int i = 0; i < dropped.size(); i++) {
            ((ImageListener) dropped.elementAt(i)).onImageReset();
        }
    }

    private void removeAt(int i) {
        urls.removeElementAt(i);
        listeners.removeElementAt(i);
        compressed.removeElementAt(i);
    }

    // removes every cached entry whose name starts with the prefix
    public static void deleteCache(String prefix) {
        try {
            Storage.getInstance().deleteByPrefix(prefix);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    /**
     * Never returns. Each pass takes the head request, serves it without holding the lock, and
     * then checks whether it was cancelled meanwhile.
     */
    public final void run() {
        while (true) {
            String url;
            ImageListener listener;
            boolean gzip;
            synchronized (this) {
                // Loops because wait may return while the queue is still empty; interrupts are
                // ignored.
                while (urls.size() == 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
                url = (String) urls.elementAt(0);
                listener = (ImageListener) listeners.elementAt(0);
                gzip = ((Boolean) compressed.elementAt(0)).booleanValue();
                removeAt(0);
                // Marks the request as under way before the lock is released, so cancel can find
                // it.
                current = listener;
            }
            byte[] data = null;
            String error = null;
            try {
                if (Storage.getInstance().exists(url)) {
                    data = Storage.getInstance().read(url);
                } else {
                    DataDownloader task = gzip ? new GzipHttpTask() : new DataDownloader();
                    data = task.fetch(url, CANCEL);
                    // The task's dataLength is added to the counter even when no data came back.
                    Settings.addCounter(task.dataLength);
                    if (data != null) {
                        Storage.getInstance().write(url, data);
                    }
                }
            } catch (HttpStatusException e) {
                error = "Ошибка загрузки (" + e.getMessage() + ")";
            } catch (LoadException e) {
                // Ends the request quietly: neither data nor an error reaches the listener.
                data = null;
            } catch (Exception e) {
                error = "Ошибка загрузки";
                Log.warn(e);
            }
            synchronized (this) {
                if (current != listener) {
                    continue; // cancelled meanwhile
                }
                current = null;
            }
            // An error wins over data; with neither, the listener is not called.
            if (error != null) {
                listener.onImageError(error);
            } else if (data != null) {
                listener.onImageData(data, url);
            }
        }
    }
}
