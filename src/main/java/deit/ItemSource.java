package deit;

public interface ItemSource {

    public void setIndex(int pos);

    public FeedItem getFirstItem();

    public boolean hasMore();
}
