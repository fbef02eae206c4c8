/*
 * Shows one feed item's photo and moves through a small state byte. State 0 shows a tappable load
 * label, 4 shows a spinner while the Downloader fetches, 1 draws the decoded image, 2 shows a
 * no-photo text and 3 shows an error text. setItem resets the state and builds the image address,
 * loadImage or loadFromCache queue a download, and the ImageListener callbacks either decode the
 * bytes or show a message. An error message returns to state 0 after 3000 ms through onTimeout,
 * and the callbacks and resets wake the GameLoop so the view is repainted.
 */
package deit;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhotoView extends Widget2
	implements ImageListener, PointerListener, TimeoutListener, ItemFilter
{
	private Image image = null;
	private FeedItem item;
	private Widget2 contentView;
	private String imageUrl;
	byte state = 0;
	private Control textView = new Control();
	private static Event loadEvent = new Event();

	public final boolean accept(Event event)
	{
		// The load command attached to the placeholder label arrives here and starts a download;
		// any other event returns false.
		if (event.matches(loadEvent))
		{
			loadImage();
			return true;
		}
		return false;
	}
	
	public PhotoView()
	{
		this.textView.setAlignment(48);
		this.textView.withColor(0xffffff);
		this.contentView = new Animation().setFrame(Strings.loadLabel);
		this.contentView.addCommand(loadEvent, this, 1);
		if (Settings.isAutoLoadImages())
			this.contentView.addElement(new AlignedWidget(new Control("auto"), 4, 16));
	}

	private boolean isImageReady()
	{
		if (this.state == 1 && this.image != null)
			return true;
		
		return false;
	}
	
	public final void setItem(FeedItem item)
	{
		this.item = item;
		this.state = 0;
		this.image = null;
		this.imageUrl = null;
		
		// An item without pictures never gets an address, so loadImage and loadFromCache return
		// early for it.
		if (item.getPicCount() <= 0)
		{
			textView.setText("Нет фото.");
			this.state = 2;			// No photos
			
			return;
		}

		StringBuffer sb = new StringBuffer("http://mobile.news.example/image/");
		sb.append(item.getId());
		sb.append('.');
		sb.append(0);
		sb.append('.');
		// The current width goes into the address, so the requested image follows the layout as it
		// stood when setItem ran.
		sb.append(this.getWidth());
		sb.append('.');
		sb.append(Settings.getImageQualityIndex());
		sb.append('.');
		sb.append(Settings.getImageFormat());

		this.imageUrl = sb.toString();
	}
	
	public final void loadImage()
	{
		// setItem must have been called first, because item is dereferenced here.
		if (item.getPicCount() <= 0)
			return;
		
		if (isImageReady())
			// Already done, no need to trigger loading
			return;
		
		this.startDownload(this.imageUrl);
	}
	
	public final void loadFromCache()
	{
		if (item.getPicCount() <= 0)
			return;
		
		if (isImageReady())
			// Already done, no need to trigger loading
			return;
		
		try
		{
			// A download is queued only when Storage already holds an entry under this address;
			// otherwise the view stays in state 0.
			if (Storage.getInstance().exists(this.imageUrl))
				startDownload(this.imageUrl);
		} catch (IOException e) { }
	}

	public final void paintContent(Graphics graphics)
	{
		if (this.state == 1 && this.image != null)
		{
			try
			{
				graphics.drawImage(this.image, 0, 0, Graphics.TOP | Graphics.LEFT);
			} 
			catch (IllegalArgumentException e)
			{
			}
		}
		else if (this.state == 4)
		{
			Res.spinner.setPosition(this.getWidth() / 2, this.getHeight() / 2);
			
			Res.spinner.paint(graphics);
		}
		else if (this.state == 3 || this.state == 2)
		{
			// Error message
			this.textView.paint(graphics);
		}
		else
		{
			this.contentView.getInner().paintAt(graphics,
										 	 this.getWidth() / 2 - this.contentView.getInner().getWidth() / 2, 
										 	 this.getHeight() / 2 - this.contentView.getInner().getHeight() / 2);	
		}
	}

	private void startDownload(String url)
	{
		// Downloads start only from the idle or error state; requests in any other state,
		// including no-photo, are ignored.
		if (this.state == 3 || this.state == 0)
		{
			Downloader.getInstance().enqueue(url, this, false);
			this.state = 4;
		}
	}

	protected final void onLayoutWidth()
	{
		this.textView.setWidth(this.width.extent);
	}

	protected final void onLayoutHeight()
	{
		this.textView.setHeight(this.height.extent);
	}
	
	public final void onImageData(byte[] data, String address)
	{
		this.image = null;
		try
		{
			image = Image.createImage(data, 0, data.length);
			if (image == null)
				throw new Exception("image == null");
		} 
		catch (Exception e)
		{
			Log.warn(e);
			showMessage("Ошибка чтения изображения");
		} 
		catch (OutOfMemoryError e)
		{
			Log.error(e);
			showMessage("Недостаточно памяти");
		}
		
		// Both a decode exception and running out of memory leave image null. In that case the
		// cached bytes for the address are deleted and the view stays in the error state set by
		// showMessage.
		if (image == null)
		{
			Downloader.deleteCache(address);
			return;
		}

		// The view's maximum size is limited to the image's dimensions.
		this.height.setMax(image.getHeight());
		this.width.setMax(image.getWidth());
		this.state = 1;
		
		GameLoop.getInstance().wakeUp();
	}

	public final void onImageError(String message)
	{
		showMessage(message);
		GameLoop.getInstance().wakeUp();
	}

	public final void onImageReset()
	{
		this.state = 0;
		this.image = null;
		GameLoop.getInstance().wakeUp();
	}

	private void showMessage(String message)
	{
		this.state = 3;
		this.textView.setText(message);
		GameLoop.getInstance().wakeUp();
		// onTimeout treats code 0 as the signal to return to the idle placeholder.
		DelayedCallback.schedule(3000, this, 0);
	}

	public final void onTimeout(int code)
	{
		if (code == 0)
		{
			resetState();
		}
	}

	public final void resetState()
	{
		this.state = 0;
		GameLoop.getInstance().wakeUp();
	}

	public final void cancelDownload()
	{
		// A cancel request reaches the Downloader only while the view is in the downloading state.
		if (this.state == 4)
			Downloader.getInstance().cancel(this);
	}

	public final PointerListener getHandler()
	{
		return this;
	}

	public final void onPress(InputRouter router, int keyCode)
	{
		if (this.contentView != null)
			if (this.contentView.getInner().getHandler() != null)
				this.contentView.getInner().getHandler().onPress(router, keyCode);
	}

	public final void onRelease(InputRouter router, int keyCode)
	{
	}

	public final void onPointerPressed(InputRouter router, int pointerX, int pointerY)
	{
		// Pointer presses are passed on only when they land inside the placeholder, while onPress
		// passes key presses on whatever their position.
		if (this.contentView != null)
			if (this.contentView.getInner().getHandler() != null)
				if (this.contentView.getInner().contains(pointerX, pointerY))
					this.contentView.getInner().getHandler().onPointerPressed(router, pointerX, pointerY);
	}

	public final void onPointerReleased(InputRouter router, int pointerX, int pointerY)
	{
	}

	public final void onPointerDragged(InputRouter router, int pointerX, int pointerY)
	{
	}
}
