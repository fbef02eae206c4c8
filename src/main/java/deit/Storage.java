/*
 * Keeps named byte arrays in the application's record store, with a table in memory mapping each
 * name to its record id. The first call to any public method opens the store and builds the table
 * by reading the name at the head of every record. Later calls then find a record through the
 * table without scanning. The public methods are synchronized on the singleton, so the table and
 * the store change together. Writing a known name overwrites its record; a new name adds one.
 */
package deit;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Named byte arrays kept in the application's RMS record store, one record
 * each: the name (UTF) followed by the data.
 */
public final class Storage {
    private static Storage instance = null;
    private RecordStore store = null;
    /**
     * Name to record id; null until open succeeds.
     */
    private Hashtable ids = null;

    public static synchronized Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    private void open() throws IOException {
        if (store != null) {
            return;
        }
        try {
            store = RecordStore.openRecordStore(Database.STORE_NAME, true);
            ids = new Hashtable();
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
                // Only the name is read here. If two records share a name, the one enumerated
                // later wins.
                ids.put(in.readUTF(), new Integer(id));
            }
            records.destroy();
        } catch (RecordStoreException e) {
            // Leaves store null so that the next call tries to open again.
            store = null;
            throw new IOException(e.toString());
        }
    }

    public synchronized boolean exists(String name) throws IOException {
        open();
        return ids.containsKey(name);
    }

    public synchronized byte[] read(String name) throws IOException {
        open();
        Integer id = (Integer) ids.get(name);
        if (id == null) {
            throw new IOException(name + " not stored");
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id.intValue())));
            // Skips the name; what remains in the buffer is the data, so available gives its exact
            // length.
            in.readUTF();
            byte[] data = new byte[in.available()];
            in.readFully(data);
            return data;
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public synchronized void write(String name, byte[] data) throws IOException {
        open();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(name);
        // Record layout: writeUTF's two-byte length and the name, followed by the raw bytes.
        out.write(data);
        byte[] record = bytes.toByteArray();
        Integer id = (Integer) ids.get(name);
        try {
            if (id == null) {
                // The id from addRecord goes into the table, so later reads and writes find the
                // record.
                ids.put(name, new Integer(store.addRecord(record, 0, record.length)));
            } else {
                store.setRecord(id.intValue(), record, 0, record.length);
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    // removes every entry whose name starts with the prefix
    public synchronized void deleteByPrefix(String prefix) throws IOException {
        open();
        Vector names = new Vector();
        // Names are copied first because entries are removed from the table during the loop.
        for (Enumeration e = ids.keys(); e.hasMoreElements();) {
            names.addElement(e.nextElement());
        }
        for (int i = 0; i < names.size(); i++) {
            String name = (String) names.elementAt(i);
            if (name.startsWith(prefix)) {
                try {
                    // If a deletion fails, the loop stops there and entries already removed stay
                    // removed.
                    store.deleteRecord(((Integer) ids.get(name)).intValue());
                } catch (RecordStoreException e) {
                    throw new IOException(e.toString());
                }
                // The table entry is removed only after its record is deleted, so a failure keeps
                // the two in step.
                ids.remove(name);
            }
        }
    }
}
