/*
 * Immutable feed entry built from one JSON object. The constructor copies its fields, parses the
 * date and caches a formatted text of it, and compareByDate orders entries for the feed list.
 */
package deit;

import java.util.Date;

public final class FeedItem {

	private int id = 0;
	private String title = "";
	private Date date = null;
	private String dateText = "";
	private int tagId = 0;
	private int category = 0;
	private int picCount = 0;

	public FeedItem(JsonObject src) throws AppException {

		// load item properties
		this.id = src.getInt("id");
		this.title = src.getString("title");
		// The date string is turned into epoch milliseconds first, and dateText below is derived
		// from this Date, so both describe the same instant.
		this.date = new Date(DateParser.parseToMillis(src.getString("date")));
		this.tagId = src.getInt("id_tag");
		this.category = src.getInt("cat");
		this.picCount = src.getInt("pic_count");

		// make date string
		this.dateText = UrlEncoder.formatDate(this.date);

	}

	// items with tag 1 come first, then newer items before older ones
	public final int compareByDate(Object other) {
		// The cast throws ClassCastException if other is not a FeedItem. Equal timestamps give -1
		// from either side, so the method never returns 0.
		FeedItem o = (FeedItem)other;

		if (o.tagId == 1 && this.tagId != 1) {
			return 1;
		}
		else if (o.tagId == 1 && this.tagId == 1) {
			if (o.date.getTime() > this.date.getTime()) {
				return 1;
			}
			else {
				return -1;
			}
		}
		else if (o.tagId != 1 && this.tagId != 1) {
			if (o.date.getTime() > this.date.getTime()) {
				return 1;
			}
			else {
				return -1;
			}
		}
		else {
			return -1;
		}
	}

	/*
	 * Get
	 */

	public final int getId() {
		return this.id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final Date getDate() {
		return this.date;
	}

	public final int getTagId() {
		return this.tagId;
	}

	public final int getCategory() {
		return this.category;
	}

	public final int getPicCount() {
		return this.picCount;
	}

	public final String getDateText() {
		return this.dateText;
	}

}
