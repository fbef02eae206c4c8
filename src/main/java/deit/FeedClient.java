/*
 * Downloads from the news server through one lazily created shared instance: the feed,
 * gzip-compressed when Settings asks for it, and a JAD whose MIDlet-Version is compared with a
 * given version. Both go through download, which adds the received byte count to Settings and
 * turns failures other than LoadException into a FeedException with a message for the user.
 */
package deit;

/**
 * Talks to the news server: the feed and the update check.
 */
public final class FeedClient {
    private static final String FEED_URL = "http://mobile.news.example/feed.json";
    private static FeedClient instance = null;

    public static FeedClient getInstance() {
        if (instance == null) {
            instance = new FeedClient();
        }
        return instance;
    }

    private FeedClient() {
    }

    // compares dotted version numbers part by part: <0, 0 or >0
    public final int compareVersions(String a, String b) {
        // Each round takes the next dot-separated part of both strings, and a missing or empty
        // part counts as 0. So "1.0" equals "1", and "1.10" against "1.9" gives 10 - 9 = 1. A part
        // that is not a number makes Integer.parseInt throw NumberFormatException.
        int i = 0;
        int j = 0;
        while (i < a.length() || j < b.length()) {
            int endA = a.indexOf('.', i) < 0 ? a.length() : a.indexOf('.', i);
            int endB = b.indexOf('.', j) < 0 ? b.length() : b.indexOf('.', j);
            int partA = (i < endA) ? Integer.parseInt(a.substring(i, endA).trim()) : 0;
            int partB = (j < endB) ? Integer.parseInt(b.substring(j, endB).trim()) : 0;
            if (partA != partB) {
                return partA - partB;
            }
            i = endA + 1;
            j = endB + 1;
        }
        return 0;
    }

    // the MIDlet-Version of the served JAD when it is newer than version, else null
    public final String checkForUpdate(String jadUrl, String version) throws FeedException, LoadException {
        String jad = new String(download(jadUrl, false));
        int start = jad.indexOf("MIDlet-Version:");
        if (start < 0) {
            return null;
        }
        start += "MIDlet-Version:".length();
        int end = jad.indexOf('\n', start);
        // The value runs to the end of its line, and trim drops a trailing carriage return and
        // spaces.
        String served = jad.substring(start, (end < 0) ? jad.length() : end).trim();
        return (compareVersions(served, version) > 0) ? served : null;
    }

    public final byte[] fetchFeed() throws FeedException, LoadException {
        return download(FEED_URL, Settings.isTextCompression());
    }

    private static byte[] download(String url, boolean compressed) throws FeedException, LoadException {
        DataDownloader task = compressed ? new GzipHttpTask() : new DataDownloader();
        try {
            byte[] data = task.fetch(url, NetworkTask.CANCEL);
            Settings.addCounter(task.dataLength);
            return data;
        } catch (LoadException e) {
            throw e;
        } catch (HttpStatusException e) {
            throw new FeedException(0, "Ошибка сервера (" + e.getMessage() + ").");
        } catch (AppException2 e) {
            throw new FeedException(0, "Ошибка: сервер не отвечает. Попробуйте позже.");
        } catch (Exception e) {
            throw new FeedException(0, "Ошибка соединения с сервером.\n(" + e + ")");
        }
    }
}
