/*
 * Loads a table of short triples from the resource named by the inherited title: a count, then
 * three shorts per entry. isReady reports whether entries is set; unload drops the table and
 * requests garbage collection.
 */
package deit;

import java.io.DataInputStream;

public final class CompoundObject extends Task
{
    public short entries[][];

    public final void unload() {
        entries = null;
        System.gc();
    }

    /**
     * Errors are logged, not thrown, so callers learn of a failed load only through isReady.
     */
    public final void load() {
        System.out.println((new StringBuffer()).append("Laod compound object ").append(title).append("").toString());
        try {
            DataInputStream in = new DataInputStream(ResourceLoader.openStream(title));
            short s = in.readShort();
            // Each row holds three shorts in file order; a count of zero gives an empty table that
            // still counts as ready.
            entries = new short[s][3];
            for(int i = 0; i < s; i++) {
                entries[i][0] = in.readShort();
                entries[i][1] = in.readShort();
                entries[i][2] = in.readShort();
            }

            System.out.println((new StringBuffer()).append("Laod compound object ").append(title).append("- OK").toString());
            in.close();
        } catch(Exception e) {
            System.out.println((new StringBuffer()).append("Laod compound object ").append(title).append("- ERROR").toString());
            System.out.println((new StringBuffer()).append("ResourceCompoundObject.Load() : exception ").append(e).toString());
        }
    }

    public final boolean isReady() {
        if(entries != null)
            return true;
        else
            return false;
    }

    public CompoundObject() {
        entries = null;
    }
}
