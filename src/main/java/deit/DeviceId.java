/*
 * Provides one lazily created device id per run. The constructor first loads an id saved in
 * storage. Only if none is found does it try the platform's IMEI, and then a random "r"-prefixed
 * number. The chosen value is saved, so later runs return the same id.
 */
package deit;

/**
 * Device identifier: the IMEI when the platform exposes one, otherwise a
 * random id kept in persistent storage.
 */
public final class DeviceId {
    private String uid = null;
    private static DeviceId instance = null;

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static DeviceId getInstance() {
        if (instance == null) {
            instance = new DeviceId();
        }
        return instance;
    }

    public final String getUid() {
        return uid;
    }

    private DeviceId() {
        // A stored id takes precedence over the IMEI, so the id stays the same even if property
        // lookups change between runs.
        if (loadStoredUid() == false) {
            uid = readImei();
            if (uid == null) {
                // create random string which is saved in a persistent storage.
                uid = "r" + Math.abs( DrawUtil.random.nextLong() );
            }
            try {
                // A failed write is ignored; the id still works for this run, but the next run
                // computes it again.
                Storage.getInstance().write( "uid.txt", uid.getBytes() );
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Returns false both when the file is missing and when reading fails, and the constructor
     * handles those two cases the same way.
     */
    private boolean loadStoredUid() {
        try {
            if (Storage.getInstance().exists( "uid.txt" ) == false) {
                return false;
            }
            byte[] data = Storage.getInstance().read( "uid.txt" );
            // Decodes with the default charset, matching the getBytes call used when saving.
            uid = new String( data );
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Tries several vendor-specific system property keys in a fixed order, and the first non-null
     * value wins. An exception from a lookup is swallowed and the next key is tried. Returns null
     * if every key is missing.
     */
    private static String readImei() {
        String i = null;
        try {
            i = System.getProperty( "phone.imei" );
        } catch (Exception e) {
        }
        if (i == null) {
            try {
                i = System.getProperty( "com.nokia.IMEI" );
            } catch (Exception e) {
            }
        }
        if (i == null) {
            try {
                i = System.getProperty( "com.nokia.mid.imei" );
            } catch (Exception e) {
            }
        }
        if (i == null) {
            try {
                i = System.getProperty( "com.sonyericsson.imei" );
            } catch (Exception e) {
            }
        }
        if (i == null) {
            try {
                i = System.getProperty( "com.siemens.IMEI" );
            } catch (Exception e) {
            }
        }
        if (i == null) {
            try {
                i = System.getProperty( "com.samsung.imei" );
            } catch (Exception e) {
            }
        }
        if (i == null) {
            try {
                i = System.getProperty( "IMEI" );
            } catch (Exception e) {
            }
        }
        if (i == null) {
            try {
                i = System.getProperty( "com.motorola.IMEI" );
            } catch (Exception e) {
            }
        }
        return i;
    }
}
