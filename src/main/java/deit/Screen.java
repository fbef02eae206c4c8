/*
 * Base for full-screen views made of an optional header, content and footer widget. layoutParts
 * gives header and footer the screen width and gives the content whatever height they leave. paint
 * draws the background, then the content below the header, then the header over it, then the
 * footer at the bottom edge. Key and pointer presses go to footer, header and content in that
 * order, and dispatch stops once a handler changes the controller's top listener.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public abstract class Screen implements Drawable,
										Drawable2,
										PointerListener,
										DataSource
{
	public abstract byte[] getData();

	public Screen()
	{
	}
	
	private Widget2 header = null;
	private Widget2 content = null;
	private Widget2 footer = null;

	/**
	 * 0xFFFFFFFF is -1 as an int, so by default paint skips the background fill.
	 */
	private int backgroundColor = 0xFFFFFFFF;

	private boolean contentEnabled = true;
	private boolean footerEnabled = true;
	private boolean headerEnabled = true;

	public void setBackgroundColor(int backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}

	public void setContentEnabled(boolean contentEnabled)
	{
		this.contentEnabled = contentEnabled;
	}

	public synchronized void paint(Graphics graphics)
	{
		if (backgroundColor != -1)
		{
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, DrawUtil.getScreenWidth(), DrawUtil
					.getScreenHeight());
		}

		// Content is drawn before the header, so the header is painted over any overlap.
		if (content != null)
			content.getInner().paintAt(graphics, 0,
					(header == null) ? 0 : header.getHeight());

		if (header != null)
			header.getInner().paint(graphics);

		if (footer != null)
			footer.getInner().paintAt(graphics, 0,
					DrawUtil.getScreenHeight() - footer.getHeight());

		
		// While the game loop is paused, its frame count is drawn in black at the top-left.
		if(GameLoop.getInstance().isPaused())
		{
			graphics.setColor(0x0);
			
			TextMetrics.get().draw(graphics,
					""+GameLoop.getInstance().getFrameCount(),2,2);	
		}
	}

	
	public synchronized void update()
	{
		if (header != null)
			header.getInner().update();

		if (content != null)
			content.getInner().update();

		if (footer != null)
			footer.getInner().update();

	}

	public void onChildChanged(Widget2 item)
	{
		layoutParts();
	}

	// content takes the screen height left over by header and footer
	private void layoutParts()
	{
		if (content == null)
			return;

		// Example: a 320-pixel screen with a 40-pixel header and a 30-pixel footer leaves the
		// content 250 pixels high.
		int dy = 0;

		if (header != null)
		{
			header.getInner().setWidth(DrawUtil.getScreenWidth());
			dy += header.getInner().getHeight();
		}

		if (footer != null)
		{
			footer.getInner().setWidth(DrawUtil.getScreenWidth());
			dy += footer.getInner().getHeight();
		}

		content.getInner().setWidth(DrawUtil.getScreenWidth());
		content.getInner().setHeight(DrawUtil.getScreenHeight() - dy);
	}

	public void setHeader(Widget2 header)
	{
		this.header = header.getInner();

		
		layoutParts();
		
		this.header.parent = this;
	}

	public void setContent(Widget2 content)
	{
		if (content != null)
			this.content = content.getInner();
		else
			this.content = null;

		layoutParts();
	}

	public Widget2 getContent()
	{
		return content;
	}
	
	
	public void setFooter(Widget2 footer)
	{
		if (footer != null)
			this.footer = footer.getInner();
		else
			this.footer = null;

		layoutParts();
		
		if (this.footer != null)
			this.footer.parent = this;
	}

	public void onPointerPressed(InputRouter controller,int xAbs, int yAbs)
	{
		// The top listener is captured first; if a handler replaces it, the remaining parts are
		// skipped.
		PointerListener expected = controller.getTop();

		if (footerEnabled && footer != null)
		{
			// Pointer presses reach only a part whose bounds contain the point, whereas key
			// presses in onPress reach every enabled part.
			if (footer.getInner().getHandler() != null
					&& footer.getInner().contains(xAbs, yAbs))
			{
				footer.getInner().getHandler().onPointerPressed(controller,xAbs, yAbs);
			}
		}

		if (expected != controller.getTop())
			return;

		if (headerEnabled && header != null)
		{
			if (header.getInner().getHandler() != null
					&& header.getInner().contains(xAbs, yAbs))
			{
				header.getInner().getHandler().onPointerPressed(controller,xAbs, yAbs);
			}
		}

		if (expected != controller.getTop())
			return;

		if (contentEnabled && content != null)
		{
			if (content.getInner().getHandler() != null
					&& content.getInner().contains(xAbs, yAbs))
			{
				content.getInner().getHandler().onPointerPressed(controller,xAbs, yAbs);
			}
		}
	}

	/**
	 * Releases and drags are ignored at this level.
	 */
	public void onPointerReleased(InputRouter controller, int xAbs, int yAbs)
	{
	}

	public void onPointerDragged(InputRouter controller, int xAbs, int yAbs)
	{
		// do nothing
	}

	public void onPress(InputRouter controller,int slot)
	{
		PointerListener expected = controller.getTop();

		if (footerEnabled && footer != null)
		{
			if (footer.getInner().getHandler() != null)
			{
				footer.getInner().getHandler().onPress(controller,slot);
			}
		}

		if (expected != controller.getTop())
			return;

		if (headerEnabled && header != null)
		{
			if (header.getInner().getHandler() != null)
			{
				header.getInner().getHandler().onPress(controller,slot);
			}
		}

		if (expected != controller.getTop())
			return;

		if (contentEnabled && content != null)
		{
			if (content.getInner().getHandler() != null)
			{
				content.getInner().getHandler().onPress(controller,slot);
			}
		}
	}

	public void onRelease(InputRouter controller, int slot)
	{
	}
}
