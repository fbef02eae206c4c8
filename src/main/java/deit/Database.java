package deit;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Checks that the application's record store can be opened (it is made on
 * the first start).
 */
public final class Database {
    static final String STORE_NAME = "diafon";
    private static RecordStore store = null;

    private Database() {
    }

    public static void open(String name) throws RecordStoreException {
        store = RecordStore.openRecordStore(name, true);
    }

    public static void close() throws RecordStoreException {
        if (store != null) {
            store.closeRecordStore();
            store = null;
        }
    }
}
