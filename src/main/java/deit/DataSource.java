package deit;

/**
 * Anything that is stepped once a frame by ScreenManager.
 */
public interface DataSource {
    void update();
}
