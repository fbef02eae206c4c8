/*
 * Static registry of sprite data and loadable tasks read from a resource index. load reads a
 * sprite table and a task table, creating each task through the given Strings loader. refCounts is
 * indexed like objects; updateRefCounts shifts those counts from one screen to another, and
 * Navigator unloads or loads tasks from them. release unloads ready tasks and drops the tables.
 * openStream resolves the file, offset, rms and remote schemes into a stream.
 */
package deit;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {
    /**
     * Kept from load so that createTask can build each task by its type byte.
     */
    private static Strings loader = null;

    public static int[] spriteInfo = null;

    public static byte[] spriteResource = null;
    public static Task[] objects = null;
    public static byte[] refCounts = null;

    public static void load(String path, Strings asyncLoader)
            throws IOException {
        loader = asyncLoader;

        InputStream resStream = openStream(path);

        DataInputStream dataStream = new DataInputStream(resStream);

        // The sprite count is a signed 16-bit value; each entry is a resource byte followed by
        // four info bytes.
        short count = dataStream.readShort();
        spriteInfo = new int[count];
        spriteResource = new byte[count];
        for (int i = 0; i < count; i++) {
            byte resource = dataStream.readByte();

            // The four bytes are assembled most significant first: 0x00 0x10 0x00 0x20 gives
            // 0x00100020.
            int info = (dataStream.readUnsignedByte() << 24) +
                    (dataStream.readUnsignedByte() << 16) +
                    (dataStream.readUnsignedByte() << 8) +
                    dataStream.readUnsignedByte();

            spriteInfo[i] = info;
            spriteResource[i] = resource;
        }


        // The task count is read as a signed byte, so it must be between 0 and 127; a negative
        // value makes the array allocations throw.
        count = dataStream.readByte();
        objects = new Task[count];
        refCounts = new byte[count];
        for (int i = 0; i < count; i++) {
            byte type = dataStream.readByte();
            byte charData;

            String desc = "";
            // Each byte becomes one char, up to the '|' terminator. A stream that ends before '|'
            // makes readByte throw EOFException.
            while ((charData = dataStream.readByte()) != '|') {
                desc = new StringBuffer().append(desc).append((char) charData).toString();
            }

            // createTask may return null, which leaves that slot empty and without a title.
            objects[i] = loader.createTask(type);
            if (null != objects[i])
                objects[i].title = desc;
        }

        resStream.close();
    }

    /**
     * Decrements the counts for the old indices, never below 0, and then increments the counts for
     * the new ones. An index listed twice is counted twice. For old {2,5} and new {5,7}, index 2
     * drops by one, 5 is unchanged and 7 rises by one.
     */
    public static final void updateRefCounts(byte[] oldUtilitySet, byte[] newUtilitySet) {
        if (null != oldUtilitySet)
            for (int i = oldUtilitySet.length - 1; i >= 0; i--) {
                if (refCounts[oldUtilitySet[i]] > 0)
                    refCounts[oldUtilitySet[i]] = (byte) (refCounts[oldUtilitySet[i]] - 1);
            }
        if (null != newUtilitySet)
            for (int i = newUtilitySet.length - 1; i >= 0; i--)
                refCounts[newUtilitySet[i]] = (byte) (refCounts[newUtilitySet[i]] + 1);
    }

    /**
     * Only tasks that report ready are unloaded, and each one unloaded has its count lowered by
     * one. refCounts itself is kept, while objects and the sprite tables are cleared.
     */
    public static void release() {
        for (int i = 0; i < objects.length; i++) {
            byte objHandle = (byte) i;
            if ((objHandle >= 0) && (objHandle < objects.length)) {
                Task obj = objects[objHandle];
                if (obj != null && obj.isReady()) {
                    obj.unload();
                    refCounts[objHandle] = (byte) (refCounts[objHandle] - 1);
                }
            }
        }

        objects = null;

        spriteInfo = null;
        spriteResource = null;

        System.gc();
    }

    public static InputStream openStream(String uri)
            throws IOException {
        if (uri.startsWith("file://")) {
            String path = uri.substring("file://".length());
            InputStream is = new Integer(0).getClass().getResourceAsStream(path);
            return is;
        } else if (uri.startsWith("offset://")) {
            // The form is path:offset; "/data.bin:128" opens /data.bin and skips 128 bytes. An
            // offset that is not a number leaves it at 0.
            String path = uri.substring("offset://".length());
            int offset = 0;
            if (path.lastIndexOf(':') != -1) {
                String adress = path.substring(path.lastIndexOf(':') + 1, path.length());
                path = path.substring(0, path.lastIndexOf(':'));
                try {
                    offset = Integer.parseInt(adress);
                } catch (NumberFormatException e) {
                }
            }

            InputStream is = new Integer(0).getClass().getResourceAsStream(path);
            if (is == null) {
                throw new IOException(new StringBuffer().append("File ").append(path).append(" not found").toString());
            }
            // skip may stop short of the offset: go on until it is reached
            while (offset > 0) {
                long skipped = is.skip(offset);
                // When skip makes no progress, reading a single byte moves one step forward; end
                // of stream raises EOFException.
                if (skipped <= 0) {
                    if (is.read() < 0) {
                        throw new EOFException();
                    }
                    skipped = 1;
                }
                offset -= (int) skipped;
            }
            return is;
        } else if (uri.startsWith("rms://")) {
            // The whole record is read from Storage into memory and served from a byte array.
            String filename = uri.substring("rms://".length());
            if (Storage.getInstance().exists(filename)) {
                return new ByteArrayInputStream(Storage.getInstance().read(filename));
            }
            throw new IOException(new StringBuffer().append("File ").append(filename).append(" not found in VirtualDisk (RMS)").toString());
        } else if (uri.startsWith("remote://")) {
            // Any failure, or a null result from fetch, is logged and ends in the same "not
            // loaded" IOException.
            String httpLink = uri.substring("remote://".length(), uri.length());
            try {
                DataDownloader downloader = new DataDownloader();
                byte[] bytes = downloader.fetch(httpLink, NetworkTask.CANCEL);
                if (null != bytes) {
                    return new ByteArrayInputStream(bytes);
                }
            } catch (HttpStatusException u) {
                Log.write(new StringBuffer().append("getImage() : ").append(u).append(" - ").append(u.getMessage()).toString());
            } catch (IOException e) {
                Log.write(new StringBuffer().append("getImage() : ").append(e).append(" - ").append(e.getMessage()).toString());
            } catch (Exception e) {
                Log.write(new StringBuffer().append("getImage() : ").append(e).append(" - ").append(e.getMessage()).toString());
            }
            throw new IOException(new StringBuffer().append("File ").append(httpLink).append(" not loaded").toString());
        }
        return null;
    }

    /**
     * Returns the URI without its scheme prefix, or an empty string for an unknown scheme.
     */
    public static String stripScheme(String uri) {
        if (uri.startsWith("file://"))
            return uri.substring("file://".length());
        if (uri.startsWith("offset://"))
            return uri.substring("offset://".length());
        if (uri.startsWith("rms://"))
            return uri.substring("rms://".length());
        if (uri.startsWith("remote://")) {
            return uri.substring("remote://".length());
        }
        return "";
    }
}
