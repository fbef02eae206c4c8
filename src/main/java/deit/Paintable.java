package deit;

/**
 * Marker interface extending Drawable2.
 */
public interface Paintable extends Drawable2 {
}
