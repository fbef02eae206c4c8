/*
 * Shows the body text of one feed article and fetches it only when the page becomes selected,
 * showing an animated loading sprite until the download answers. showArticle records the article
 * and marks a load as pending. setSelected then starts the request, and the download callbacks
 * store the text and clear the loading state.
 */
package deit;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ArticlePage extends Control implements ImageListener
{
	private AnimatedSprite loadingIndicator;
	
	private FeedItem article = null;
	
	private boolean pendingLoad = false;
	
	private boolean loading = false;
	
	public void showArticle(FeedItem article)
	{
		if(this.article != article)
		{
			// Switching to another article cancels all queued downloads before marking the new
			// text as pending.
			Downloader.getInstance().cancelAll();
			
			this.article = article;
			
			pendingLoad = true;
			
			setText("");
		}
		
	// The font is set again on every call, even for the same article: setting 0 maps to
	// Font.SIZE_SMALL (8), 1 to SIZE_MEDIUM (0) and 2 to SIZE_LARGE (16), and any other value
	// keeps small.
	int size = 8;
	if(Settings.getTextFontIndex()==0)
		size = 8;
	else if(Settings.getTextFontIndex()==1)
		size = 0;
	else
	if(Settings.getTextFontIndex()==2)
		size = 16;
	setFont(new TextMetrics(Font.getFont(0, 0, size)));
	}

	public ArticlePage()
	{
		resetScroll(0);
	
		getContainer().addElement(new ScrollBar(super.height, 2));

		getContainer().addElement(new Widget(10, 10, 2, 5));
		
		super.setAlignment(1);

		loadingIndicator = new AnimatedSprite(Strings.LOADING_ANIMATION);
		loadingIndicator.looping = true;
		loadingIndicator.setFrame(0);
		loadingIndicator.setPosition(20, 20);
		
		getContainer().setBackgroundColor(0xD8DDE3);
	}
	
	public void paint(Graphics graphics)
	{
		// While loading, only the sprite is drawn and the page itself is not painted.
		if(loading)
		{
			loadingIndicator.paint(graphics);
		}else
		{
			super.paint(graphics);
		}
	}
	
	public void update()
	{
		super.update();
		if(loading)
			loadingIndicator.update();
	}
	
	public void onImageData(byte[] data,String arg)
	{
		try
		{
			// The bytes are decoded with the platform default charset, then the JSON "text" field
			// is shown, or "error" when that field is absent. Any parse failure shows a fixed
			// error message instead.
			String string = new String(data);
			
			JsonObject obj = new JsonObject(string);
			
			setText(obj.optString("text", "error"));

			pendingLoad = false;
		}catch(Exception e){
			setText("Ошибка загрузки текста");
		}
		
		// loading is cleared on success and on failure alike, so paint goes back to drawing the
		// page.
		loading = false;
	}

	public void onImageReset()
	{
		loading = false;
	}

	public void onImageError(String name)
	{
		setText(name);
		loading = false;
	}
	
	public void setSelected(boolean visible)
	{
		super.setSelected(visible);
		
		if(visible && pendingLoad)
		{
			// A request still in flight for this page is cancelled before a new one is queued.
			if(loading)
				Downloader.getInstance().cancel(this);
		
			if(article!=null)
			{
				loading = true;
				Downloader.getInstance().enqueue("http://mobile.news.example/text/"+article.getId()+".txt",
						this, Settings.isTextCompression());
			}
			
			// The pending flag is cleared even when no article is set, so nothing loads until
			// showArticle marks it again.
			pendingLoad = false;
		}
	}
	
	public void onLayoutWidth()
	{
		super.onLayoutWidth();
		
		// loadingIndicator is assigned only partway through the constructor, so a layout callback
		// that arrives earlier finds it null.
		if(loadingIndicator!=null)	
		loadingIndicator.setPosition(width.extent/2, height.extent/2);
	}
	
	protected void onLayoutHeight()
	{
		super.onLayoutHeight();
		if(loadingIndicator!=null)
		loadingIndicator.setPosition(width.extent/2, height.extent/2);
	}
	
	public PointerListener asListener()
	{
		return this;
	}
	
	public void onPress(InputRouter controller,int key)
	{
		super.onPress(controller, key);
		// Back is posted only when this page is not the controller's top listener and the key
		// matches either checked code.
		if(controller.getTop()==this)
			return;
		
		if(KeyCodes.matchesKey(key, 1) ||
		   KeyCodes.matchesKey(key, 8))
		{
			EventRouter.getInstance().post(Strings.BACK);
		}
	}
}
