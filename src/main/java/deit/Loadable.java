package deit;

/**
 * What Navigator calls on the MIDlet while the resources of a screen load.
 */
public interface Loadable {
    void setupAnimation();

    void clearAnimation();
}
