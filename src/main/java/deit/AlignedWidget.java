/*
 * Wraps one child widget, places it against one edge of the area it is painted into, and passes
 * every key and pointer event straight to the child's handler. setPosition turns the child's size
 * into margins stored in x, y, width and height. paint works out the child's actual origin from
 * the anchor and the alignment. A change reported by the child makes the enclosing container lay
 * out again.
 */
package deit;

import javax.microedition.lcdui.Graphics;

public final class AlignedWidget extends Widget implements Drawable,
	PointerListener
{
	/**
	 * Child being placed; its parent is set to this wrapper, so its change notices arrive in
	 * onChildChanged.
	 */
	private Widget2	widget;

	private Anchor anchor = new Anchor(0);
	
	private Alignment layout = new Alignment(33);
	
	public AlignedWidget(Widget2 widget, int anchor, int layout)
	{
		this.widget = widget;
		widget.parent = this;
		this.layout.set(layout);
		this.anchor.setAnchor(anchor);
	}
	
	public AlignedWidget(Widget2 widget, int anchor)
	{
		// This constructor unwraps the child with getInner and keeps the default alignment.
		this.widget = widget.getInner();
		this.widget.parent = this;
		this.anchor.setAnchor(anchor);
	}
	
	public void onChildChanged(Widget2 widget)
	{
		if(getContainer()!=null)
			getContainer().relayout();
	}
	
	/**
	 * Example, left anchor, a child 30 high in a 20-high slot, centred vertically: x gets the
	 * child width and dh is 10, so y and height each get 5. An odd dh of 11 gives 5 and 5, so one
	 * pixel is dropped.
	 */
	public void setPosition(int maxWidth,int maxHeight)
	{
		this.x = 0;
		this.y = 0;
		this.width  = 0;
		this.height = 0;

		if(anchor.isLeft()||anchor.isRight())
		{
			if(anchor.isLeft())
				x = widget.getWidth();
			else
				width = widget.getWidth();
			
			// The vertical overflow margins apply only when the container's height is not fixed.
			if(!getContainer().isHeightFixed())
			if(maxHeight<widget.getHeight())
			{
				int dh = widget.getHeight()-maxHeight;
				
				if(layout.isVCenter())
				{
					y = dh/2;
					height = dh/2;
				}else
				if(layout.isTop())
				{
					height = dh;
				}else
				{
					y = dh;
				}
			}
			return;
		}

		// without any anchor the margins stay zero
		if(!anchor.isTop()&&!anchor.isBottom())
			return;

		if(anchor.isTop())
		{
			y = widget.getHeight(); 
		}else
		{
			height = widget.getHeight();
		}
		
		// A fixed-width container, or a child that already fits, keeps the horizontal margins at
		// zero.
		if(getContainer().isWidthFixed())
			return;
		
		if(maxWidth>=widget.getWidth())
			return;

		int dw = widget.getWidth()-maxWidth;
		if(layout.isHCenter())
		{
			x = dw/2;
			width = dw/2; 
		}else
		if(layout.isLeft())
		{
			width = dw;
		}else	
		{
			x = dw;
		}
	}
	
	public void paint(Graphics g,int x1,int y1,int x2, int y2)
	{
		super.paint(g, x1, y1, x2, y2);

		// If no anchor or alignment branch below matches, the child is drawn at the top-left
		// corner x1, y1.
		int x = x1, y = y1;

		if(anchor.isLeft()||anchor.isRight())
		{
			x = anchor.isLeft() ? x1 : x2 - widget.getWidth();
			
			if(layout.isTop())
			{
				y = y1;	
			}else
			if(layout.isBottom())
			{
				y = y2 - widget.getHeight(); 
			}else
			if(layout.isVCenter())
			{
				// Centring example: with y1 0, y2 100 and a child 30 high, dh is 50 and y is 35.
				int dh = (y2-y1)/2;
				y = y1+(dh-(widget.getHeight()/2));
			}
		}
		
		// If the anchor also reports a vertical edge, this block runs second and its values
		// replace those set above.
		if(anchor.isTop()||anchor.isBottom())
		{
			y = anchor.isTop() ? y1 : y2 - widget.getHeight();

			if(layout.isLeft())
			{
				x = x1;	
			}else
			if(layout.isRight())
			{
				x = x2 - widget.getWidth(); 
			}else
			if(layout.isHCenter())
			{
				int dw = (x2-x1)/2;
				x = x1+(dw-(widget.getWidth()/2));
			}	
		}
		
		widget.paintAt(g,x, y);
	}
	
	public PointerListener getHandler()
	{
		return this;
	}
	
	/**
	 * Each event goes straight to the child's handler, and nothing happens when the child has
	 * none.
	 */
	public void onPress(InputRouter controller,int slot)
	{
		if(widget.getHandler()!=null)
			widget.getHandler().onPress(controller,slot);
	}
	
	public void onRelease(InputRouter controller, int slot)
	{
		if(widget.getHandler()!=null)
			widget.getHandler().onRelease(controller, slot);
	}

	public void onPointerPressed(InputRouter controller,int xRel,int yRel)
	{
		if(widget.getHandler()!=null)
			widget.getHandler().onPointerPressed(controller, xRel, yRel);
	}

	public void onPointerReleased(InputRouter controller, int xAbs, int yAbs)
	{	
		if(widget.getHandler()!=null)
			widget.getHandler().onPointerReleased(controller, xAbs, yAbs);
	}

	public void onPointerDragged(InputRouter controller, int xAbs, int yAbs)
	{
		if(widget.getHandler()!=null)
			widget.getHandler().onPointerDragged(controller, xAbs, yAbs);
	}
}
