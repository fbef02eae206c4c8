/*
 * Lets a caller set a position, read the current FeedItem and check slide view.
 */
package deit;

public interface ItemSource {

    public void setIndex(int pos);

    public FeedItem getCurrentItem();

    public boolean isSlideView();
}
