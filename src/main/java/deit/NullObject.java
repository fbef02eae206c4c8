package deit;

/**
 * Null object: equal to null and to itself, prints as "null".
 */
final class NullObject {
    /**
     * Equal to any null reference and to itself only; other objects, including other NullObject
     * instances, are unequal.
     */
    public final boolean equals(Object obj) {
        if (obj == null || obj == this) {
            return true;
        }
        return false;
    }

    public final String toString() {
        return "null";
    }
}
