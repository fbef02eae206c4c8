/*
 * Builds a set of category lists from the shared feed store, one inner list for each non-empty
 * category. Each list has a coloured title bar whose arrow buttons carry forward and backward
 * commands aimed at this outer list. setIndex rebuilds everything and then selects a given
 * article, and getCurrentItem walks the selection down through both list levels. A busy flag, read
 * under the object's lock, makes paint and update skip their work while a rebuild runs.
 */
package deit;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CategoryScreen extends ItemList2 implements
		ItemSource
{
	/**
	 * Set and cleared inside synchronized blocks so the synchronized paint and update see it. The
	 * rebuild itself runs outside the lock, so those calls return at once instead of waiting.
	 */
	private boolean busy = false;
	
	public CategoryScreen()
	{
		super(1);
		
		setVisible(true);
		
		clearCursorLink();
	
		setWidth(AppController.getScreenSize());
		
		setHeight(200);
	
		setWrapAround(true);
		
		setSelected(true);
		invalidateWidth(false);
		disableDragScroll(false);
		invalidateHeight(false);		
	}
	
	public boolean isSlideView()
	{
		return false;
	}
	
	public synchronized void paint(Graphics graphics)
	{
		if(busy)
			return;
		
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0,
				getWidth(), getHeight());

		super.paint(graphics);
	}
	
	public synchronized void update()
	{
		if(busy)
			return;
		
		super.update();
	}
	
	/**
	 * The argument is matched against article ids in removeArticle, not against list positions.
	 */
	public void setIndex(int index)
	{
		synchronized (this)
		{	
			busy = true;
		}
		
		Vector tagTop = new Vector();
		
		Vector articlesEconomics = new Vector();

		Vector articlesPolitics = new Vector();

		Vector articlesCivil = new Vector();
		
		Vector articleList = FeedStore.getInstance().items;

		// Each item goes into at most one bucket, tested in order: tag 1 first, then categories 2,
		// 4 and 1. An item with tag 1 and category 2 goes only to the top bucket, and items
		// matching none of these are left out.
		for (int i = 0; i < articleList.size(); i++)
		{
			FeedItem item = (FeedItem) articleList.elementAt(i);

			if (item.getTagId() == 1)
			{
				tagTop.addElement(item);
			} else if (item.getCategory() == 2)
			{
				articlesEconomics.addElement(item);
			} else if (item.getCategory() == 4)
			{
				articlesCivil.addElement(item);
			} else if (item.getCategory() == 1)
			{
				articlesPolitics.addElement(item);
			}
		}

		clearItems();
		
		// Lists are added in the fixed order top, economics, politics, civil, and empty buckets
		// are skipped because createCategoryList rejects them.
		if (tagTop.size() != 0)
			addItem(createCategoryList(tagTop, Strings.TITLE_TOP,Strings.ICON_TOP));

		if (articlesEconomics.size() != 0)
			addItem(createCategoryList(articlesEconomics, Strings.TITLE_ECONOMICS,Strings.ICON_ECONOMICS));

		if (articlesPolitics.size() != 0)
			addItem(createCategoryList(articlesPolitics, Strings.TITLE_POLITICS,Strings.ICON_POLITICS));

		if (articlesCivil.size() != 0)
			addItem(createCategoryList(articlesCivil, Strings.TITLE_CIVIL,Strings.ICON_CIVIL));

		removeArticle(index);
		
		synchronized (this)
		{	
			busy = false;
		}
	}
	
	private Widget2 createCategoryList(Vector articleList,
											int titleId,
											int icon0)
	{
		if (articleList.size() == 0)
			throw new IllegalArgumentException(
					"ListScreen.createCatList(): articleList.size() == 0");

		ItemList2 list = new ItemList2();
		list.setWrapAround(true);
		list.invalidateWidth(true);
		
		// The defaults equal the top-list colours, so an unrecognised title keeps them and gets no
		// arrow buttons.
		int fillColor = 0xFFE300;
		int strokeColor = 0x7A7A7A;
		
		Widget2 left = null, right = null;
	
		if (titleId == Strings.TITLE_TOP)
		{
			fillColor = 0xFFE300;
			strokeColor = 0x7A7A7A;
			left  = new Animation().setFrame(Strings.TOP_PREV);
			right = new Animation().setFrame(Strings.TOP_NEXT);
		}else
		if (titleId == Strings.TITLE_ECONOMICS)
		{
			fillColor = 0x17397C;
			strokeColor = 0x7A7A7A;
			left  = new Animation().setFrame(Strings.ECONOMICS_PREV);
			right = new Animation().setFrame(Strings.ECONOMICS_NEXT);
		} else if (titleId == Strings.TITLE_POLITICS)
		{
			fillColor = 0x6CB442;
			strokeColor = 0x7A7A7A;
			left  = new Animation().setFrame(Strings.POLITICS_PREV);
			right = new Animation().setFrame(Strings.POLITICS_NEXT);
		} else if (titleId == Strings.TITLE_CIVIL)
		{
			fillColor = 0x247AD0;
			strokeColor = 0x7A7A7A;
			left  = new Animation().setFrame(Strings.CIVIL_PREV);
			right = new Animation().setFrame(Strings.CIVIL_NEXT);
		}

		list.addScrollBar(fillColor,strokeColor);
		
		Widget2 title = new Animation().setFrame(titleId);

		// The category icon is added only on screens wider than 240 pixels.
		if(DrawUtil.getScreenWidth()>240)
		title.addElement(new DecoratedBox().setIcon(icon0));
	
		if(left!=null)	
		title.addElement(new AlignedWidget(
					left.addCommand(ItemList2.BACKWARD_KEY,this),
				8));
	
		if(right!=null)		
		title.addElement(new AlignedWidget(
					right.addCommand(ItemList2.FORWARD_KEY,this),
				2));
		

		title.getInner().setWidth(DrawUtil.getScreenWidth());
		
		list.getContainer().addElement(new AlignedWidget(title.getInner(),1));
	
		Widget2 header = new Widget2();

		DecoratedBox box = new DecoratedBox();
		
		box.fillColor = 0x43576C;
	
		list.setCursorLink(header.addElement(box.setIconWithAlign(
				Strings.LIST_HEADER_ICON, 5)));

		list.markFullEdge(false);

		for (int i = 0; i < articleList.size(); i++)
		{
			FeedItem item = (FeedItem) articleList.elementAt(i);
			
			// Same font-size mapping as the article page, recomputed for every item from the
			// list-font setting.
			int size = 8;
			if(Settings.getListFontIndex()==0)
				size = 8;
			else if(Settings.getListFontIndex()==1)
				size = 0;
			else
			if(Settings.getListFontIndex()==2)
				size = 16;
			
			TextMetrics metrics = new TextMetrics(Font.getFont(0, 0, size));

			
			ArticleItem ai = new ArticleItem();
			
			ai.setFont(metrics);
			ai.setItem(item);
			
			list.addItem(ai.getInner());
		}

		list.disableDragScroll(false);
				
		ItemContainer footer = list.getContainer();

		Widget box2 = new DecoratedBox();

		box2.width = 2;
		
		footer.addElement(box2);
		
		return list.getInner();
	}

	/**
	 * Returns null when any level is missing: no selected category, no inner list, no selected
	 * article, or no article behind it.
	 */
	public FeedItem getCurrentItem()
	{
		if(getSelectedItem()==null)
			return null;
		
		ItemList2 list = (ItemList2)getSelectedItem().getBase();

		if(list==null)
			return null;

		if(list.getSelectedItem()==null)
			return null;

		ArticleItem item = (ArticleItem)list.getSelectedItem().getBase();

		if(item==null)
			return null;
	
		return item.getItem();
	}
	
	/**
	 * Nothing is removed here. It finds the first article whose id equals the argument, scrolls
	 * the inner list to that article, then scrolls the outer list to its category, and stops. With
	 * no match, the selection stays as it was.
	 */
	private void removeArticle(int id)
	{
		for (int i = 0; i < itemCount(); i++)
		{
			ItemList2 list = (ItemList2)getItem(i).getBase();
			
			for (int j = 0; j < list.itemCount(); j++)
			{
				// Article items are reached through two getBase calls, one level more than the
				// category lists use.
				ArticleItem item = (ArticleItem)list.getItem(j).getBase().getBase();

				if(item.getItem().getId()==id)
				{
					list.selectItemAndScroll(j);
					
					selectItemAndScroll(i);
					
					return;
				}
			}
		}
	}
}
