/*
 * Holds the current feed items in a singleton and rebuilds them from JSON. parseFeed can save the
 * raw feed to storage, reuses existing FeedItem objects by id, and deletes cached image and text
 * downloads of items that left the feed. restore replays the saved feed at start-up without saving
 * it again, then sorts by date.
 */
package deit;

import java.io.IOException;
import java.util.Vector;

public final class FeedStore {

    public Vector items;
    private static FeedStore instance;

    public static FeedStore getInstance() {
        if(instance == null) {
            instance = new FeedStore();
        }

        return instance;
    }

    private FeedStore() {
        items = new Vector();
    }

    /**
     * Returns the id of the newest previously unknown item by date, or -1 when every id was known.
     * Example: old ids {1,2} and feed [2,3,4] with 4 newer than 3 give 4, and item 1's cache
     * entries are deleted. A failed write is ignored.
     */
    public final int parseFeed(JsonObject feed, boolean persist) throws AppException {
        if(persist) {
            try {
                Storage.getInstance().write("feed", feed.toString().getBytes("UTF-8"));
            } catch(IOException ee) {}
        }

        Vector newItems = new Vector();
        JsonArray jItems = feed.getArray("feed");
        FeedItem newest = null;
        for(int i = 0; i < jItems.length(); i++) {
            JsonObject jItem = jItems.getObject(i);
            int id = jItem.getInt("id");
            FeedItem item;
            // A known id keeps its existing object, so state held on it survives a refresh.
            if((item = findById(items, id)) == null) {

                item = new FeedItem(jItem);
                if(newest == null) {
                    newest = item;
                } else if(item.getDate().getTime() > newest.getDate().getTime()) {
                    newest = item;
                }
            }
            // Inserting at 0 reverses feed order, so [a,b,c] becomes [c,b,a] until sortItems runs.
            newItems.insertElementAt(item, 0);
        }

        int freshest = -1;
        if(newest != null) {
            freshest = newest.getId();
        }

        // items that left the feed
        for(int i = 0; i < items.size(); i++) {
            FeedItem oldItem = (FeedItem)items.elementAt(i);
            if(findById(newItems, oldItem.getId()) == null) {
                Downloader.deleteCache((new StringBuffer()).append("http://mobile.news.example/image/").append(oldItem.getId()).toString());
                Downloader.deleteCache((new StringBuffer()).append("http://mobile.news.example/text/").append(oldItem.getId()).append(".txt").toString());
            }
        }

        // Replaced only at the end, so an exception earlier in parsing leaves the old list in
        // place.
        items = newItems;
        return freshest;
    }

    /**
     * Sort errors are swallowed, leaving whatever order the in-place sort had reached.
     */
    public final void sortItems() {
        try {
            Sorter.sort(items);
        } catch(Exception e) {
        }
    }

    private static FeedItem findById(Vector list, int id) {
        for(int i = 0; i < list.size(); i++) {
            FeedItem item = (FeedItem)list.elementAt(i);
            if(item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public final int indexOf(int id) {
        for(int i = 0; i < items.size(); i++) {
            FeedItem item = (FeedItem)items.elementAt(i);
            if(item.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public final void restore() {
        try {
            if(!Storage.getInstance().exists("feed")) {
                return;
            }

            byte body[] = Storage.getInstance().read("feed");
            // persist is false because the data was just read from storage.
            parseFeed(new JsonObject(new String(body, "UTF-8")), false);
        } catch(IOException | AppException e) {
        } catch(Exception e) {
            Log.error((new StringBuffer()).append("Unknown ").append(e).append(" ").append(e.getMessage()).toString());
        }

        try {
            sortItems();
        } catch(Exception e) {
            Log.error((new StringBuffer()).append("Sort ").append(e).append(" ").append(e.getMessage()).toString());
        }
    }
}
