package deit;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * Feed View
 */

public final class FeedView extends ItemList2 implements ItemSource {
	
	/**
	 * offset is the feed index of the first view item; count is the feed size captured by
	 * setIndex().
	 */
	private int offset = 0;
	private int count = 0;
	/**
	 * True while setIndex() rebuilds the items, so paint and update skip the half-built list.
	 */
	private boolean busy = false;
	
	// constructor
	public FeedView() {
		super(1);
		
		// set properties
		this.invalidateWidth(true);
		this.invalidateHeight(true);
		this.setWrapAround(true);
		this.disableDragScroll(true);
		this.markFullEdge(false);
		this.allowScroll(true);
		// The last call wins, so drag scrolling ends up enabled.
		this.disableDragScroll(false);
		
		// set default commands
		this.addCommand(AppController.cmdArticle, 6);

	}
	
	public boolean isSlideView() {
		return true;
	}

	/*
	 * Paint and update
	 */
	
	public synchronized void paint(Graphics g) {
		// display if not in busy state
		if (!this.busy) {
			super.paint(g);
		}
	}
	
	public synchronized void update() {
		// skip if busy
		if (!this.busy) {
			super.update();
		}
	}
	
	/*
	 * User input
	 */
	
	// select previous item
	public boolean selectPrevious() {
		// check if has more messages to append
		boolean ret = true;
		int last = this.itemCount() - 1;
		// Recycle only when earlier feed items exist and the last view item is not selected;
		// otherwise the selection just moves within the view.
		if (this.offset == 0 || this.getSelectedIndex() > last - 1) {
			// select new item
			ret = super.selectPrevious();
		}
		else {
			// get last article
			ArticleScreen last2 = (ArticleScreen)this.getItem(last);

			// move last item to first
			this.moveLastToFirst();

			// select new item
			ret = super.selectPrevious();

			// decrement sequence number
			this.offset--;

			last2.start();
			// After the decrement, offset is the feed index of the recycled first item; e.g.
			// offset 5 becomes 4 and the old last view now shows item 4.
			last2.bindItem((FeedItem)FeedStore.getInstance().items.elementAt(offset));
					
			// if high resolutions displays
			if (DrawUtil.getScreenWidth() > 176) {
				last2.stop();
			}
		}
		// done with action
		return ret;
	}

	// select next item
	public boolean selectNext() {
		// The view holds three articles. Recycling happens only while a feed item exists past
		// offset + 2 and the selection is beyond the first slot.
		boolean ret = true;
		// check if has more messages to append
		if (this.offset + 3 >= this.count || this.getSelectedIndex() < 1) {
			// select next
			ret = super.selectNext();
		}
		else {
			// get first article
			ArticleScreen first = (ArticleScreen)this.getItem(0);

			// move first at the end
			this.moveFirstToLast();
			
			// select next
			ret = super.selectNext();
			
			// start article
			first.start();
			// offset is raised only after binding, so offset + 3 is the feed item just past the
			// view; e.g. offset 4 shows items 4 to 6 and binds 7.
			first.bindItem((FeedItem)FeedStore.getInstance().items.elementAt(offset + 3));
			
			// if high resolutions displays
			if (DrawUtil.getScreenWidth() > 176) {
				first.stop();
			}

			// increase sequence number
			this.offset++;
		}
		// done with action
		return ret;
	}

	// rebuild the view around the article with the given id
	public void setIndex(int index) {
		
		// set busy state
		synchronized (this) {
			// Set under the same lock that paint() and update() take, so they skip drawing until
			// the rebuild ends.
			this.busy = true;
		}

		// handle events / exceptions
		try {

			// try to find article, default to first
			int position;
			// An unknown id falls back to the first feed position.
			if ((position = FeedStore.getInstance().indexOf(index)) == -1) {
				position = 0;
			}

			// remove existing items
			this.clearItems();
			
			// load feed
			Vector feed = FeedStore.getInstance().items;
			
			// calculate start index and end index: three items, also at the end of the feed
			int s = Math.max(0, Math.min(position - 1, feed.size() - 3));
			// s puts the target second when possible and never past the last full window; e.g.
			// size 10, position 9 gives s 7, e 10. With fewer than three items s is 0 and e is the
			// size.
			int e = Math.min(feed.size(), s + 3);
			
			// set count of feed items and offset of view
			this.offset = s;
			// A snapshot; selectNext compares against it, not the live feed size.
			this.count = feed.size();

			// articles to display
			for (int i = s; i < e; ++i) {

				// declare article
				ArticleScreen item = new ArticleScreen(this);
				FeedItem feedItem = (FeedItem)feed.elementAt(i);

				// add to screen
				this.addItem(item);

				// ...set data
				item.bindItem(feedItem);

				// if same id then select this item
				if (feedItem.getId() == index) {
					// select last item
					this.selectItemAndScroll(this.itemCount() - 1);
					// scroll to fit
					this.scrollToSelected();
				}
				
			}

		} catch(Exception ex) {
			// A failure leaves the partly rebuilt list in place; busy is still cleared below.
			Log.warn("onUpdateFeed " + ex + " " + ex.getMessage());
		}
		
		// clear busy state
		synchronized (this) {
			this.busy = false;
		}
		
	}

	// get selected feed item or null if empty
	public FeedItem getCurrentItem() {
		Vector feed = FeedStore.getInstance().items;
		if (feed.size() > 0) {
			
			// Maps the selected view slot back to the feed; e.g. offset 4 with slot 2 gives feed
			// item 6.
			int nIdx = this.offset + this.getSelectedIndex();
			
			return (FeedItem)FeedStore.getInstance().items.elementAt(nIdx);
		}
		return null;
	}
	
}
