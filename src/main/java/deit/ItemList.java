/*
 * A text control that works like a drop-down choice. Options added through addItems sit in a
 * scrollable list that opens in a popup below the control. accept turns the enter event into
 * opening the popup, the cancel event into closing it, and the submit event into closing it and
 * copying the selected option's text into this control.
 */
package deit;

public final class ItemList
	extends Control
	implements ItemFilter
{
	public static final Event EVENT_ENTER = new Event(0x6BA4);
	
	private static Event EVENT_CANCEL = new Event(0x6BA5);
	private static Event EVENT_SUBMIT = new Event(0x6A16);

	private Dropdown keyHandler;

	private Panel cursor	= new Panel();

	// Список вариантов для выбора.
	public ItemList2 buffer = new ItemList2();

	public ItemList()
	{
		initialize();
	}

	public ItemList(String value)
	{
		super(value);
		initialize();
	}

	// Индекс выбранного элемента списка.
	public final int getSelectedIndex()
	{
		return this.buffer.getSelectedIndex();
	}

	private void initialize()
	{
		// The dropdown wraps the option list and binds cancel to the right soft key; the bordered
		// box is then added to it.
		this.keyHandler = new Dropdown(buffer);
		this.keyHandler.addCommand(EVENT_CANCEL, this, new int[] { KeyCodes.SOFT_RIGHT });
		DecoratedBox border = new DecoratedBox(2, 2, 2, 2);
		border.fillColor = Theme.popupFill;
		border.outlineColor = Theme.popupLine;
		this.keyHandler.addElement(border);

		this.cursor.softKey = EVENT_CANCEL;
		this.cursor.softKeyBar = this;

		this.buffer.invalidateWidth(true);
	}

	//--- ItemFilter ---
	// Этот класс работает как транслятор для несложных событий.
	public final boolean accept(Event event)
	{
		if (event == EVENT_ENTER)
		{
			if (this.buffer.itemCount() != 0)
			{
				this.keyHandler.setContent(this.buffer);

				// The popup opens 2 pixels left of the control and 1 pixel below its bottom edge,
				// and only when at least one option exists.
				cursor.show(this.x - (2), this.y + this.getHeight() + 1, this.keyHandler.getInner());
				this.keyHandler.setActive(true);
			}
		}
		else if (event == EVENT_CANCEL)
		{
			this.keyHandler.setActive(false);
			this.cursor.hide();
		}
		else if (event == EVENT_SUBMIT)
		{
			this.keyHandler.setActive(false);
			this.cursor.hide();

			this.setText(this.buffer.getSelectedItem().toString());
		}

		// Returns false for every event, whether or not it was handled.
		return false;
	}

	public final void addItems(String[] list)
	{
		for (int i = 0; i < list.length; i++)
		{
			String text = list[i];

			Control option = new Control(text);
			option.withColor(Theme.itemText);
			option.getContainer().setPadding(2, -1, 0);
			option.getContainer().addCommand(EVENT_SUBMIT, this, new int[] { KeyCodes.SOFT_LEFT, 8 });

			this.buffer.addItem(option.getInner());

			// An option whose text equals the current text becomes selected and is scrolled into
			// view, so reopening the popup shows the current choice.
			if (this.text.equals(option.toString()))
				this.buffer.selectItemAndScroll(this.buffer.itemCount() - 1);

			// Высота списка ограничена третью экрана
			final Widget2 element = this.buffer.getInner();
			final int width = DrawUtil.getScreenHeight() / 3;
			
			element.resetHeight();
			// The list is capped at a third of the screen height, and the cap is checked again
			// after each added option.
			if (element.getHeight() > width )
				element.setHeight(width);
		}
	}
	

}
