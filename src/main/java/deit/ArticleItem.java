/*
 * List row for one FeedItem. setItem builds the row: the title text, a spacer, an optional
 * thumbnail ImagePanel, a padding widget, a trailing frame sprite and the article command.
 * setSelected queues the thumbnail download when the row is selected, so pictures load only for
 * rows the user reaches.
 */
package deit;

public final class ArticleItem
        extends Control {
    private FeedItem item;
    private ImagePanel image;

    public final FeedItem getItem() {
        return this.item;
    }

    public final void setItem(FeedItem item) {
        this.item = item;
        // The alignment has to be set before setText, because setText computes each line's
        // horizontal offset from the current alignment.
        withColor(0xFFFFFF).setAlignment(32);
        setText(item.getTitle());
        Widget spacer = new Widget();
        spacer.x = 2;
        spacer.y = 2;
        getContainer().addElement(spacer);

        // With no pictures, or with list images switched off, image stays null and setSelected
        // never starts a download.
        if ((0 < item.getPicCount()) && (Settings.isShowImagesInList())) {
            image = new ImagePanel();
            // The thumbnail is a quarter of the screen width, capped at 240, with a 3:4 aspect
            // ratio. A 176-pixel screen gives 44 wide and 44*240/320 = 33 high. A 320-pixel screen
            // is capped to 240, giving 60 by 45.
            image.setWidth(Math.min(DrawUtil.getScreenWidth(), 240) / 4);
            image.setHeight(image.getWidth() * 240 / 320);
            Widget gap = new Widget();
            gap.x = 3;
            getContainer().addElement(gap);
            getContainer().addElement(new AlignedWidget(image, 8, 32));
        }
        getContainer().addElement(new Widget(4, 4, 4, 4));
        Animation frame = new Animation();
        frame.setFrame(Strings.ITEM_FRAME);
        getContainer().addElement(new AlignedWidget(frame, 1));


        addCommand(AppController.cmdArticle, 8);
    }

    public final void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // No request is made when the panel already has state 1 and a non-null image.
            if ((null != image) && !(image.state == 1 && image.image != null)) {
                int width = Math.min(DrawUtil.getScreenWidth(), 240) / 4;
                // The width here must match the one computed in setItem, since it goes into the
                // request together with the item id.
                String newsPic = new StringBuffer().append("http://mobile.newsportal.example/image/").append(item.getId()).append(".0.").append(width).append(".2.png").toString();

                // A download is queued only from state 3 or 0. Setting state 4 right away means
                // repeated selections while the download is pending do not queue it again.
                if ((image.state == 3) || (image.state == 0)) {
                    Downloader.getInstance().enqueue(newsPic, image, false);
                    image.state = 4;
                }
            }
        }
    }
}
