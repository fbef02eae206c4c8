/*
 * Shows strings as a modal choice and blocks the caller until the user confirms or cancels. select
 * rebuilds the list on each call, puts it in the one reusable screen, installs header and footer
 * through the shared TripleLayout, then waits on AnyOfWaiter for the ok or cancel event. Both
 * events are static and shared by every picker.
 */
package deit;

public final class ListPicker {

    private Screen navigator;
    private ItemList2 screen;
    private static Event okCommand;
    private static Event cancelCommand;
    private Widget2 footer;

    static {
        okCommand = new Event(50);
        cancelCommand = new Event(51);
    }

    public ListPicker(Screen navigator) {
        this.footer = null;
        this.navigator = navigator;
        this.screen = new ItemList2(0);
        this.screen.getContainer().setPadding(2, -1, 0);
        this.screen.invalidateWidth(true);
        this.screen.getContainer().setPadding(2, -1, 0);
        this.screen.setAlignment(48);
        this.screen.setWrapAround(true);
        this.screen.clearCursorLink();
        this.screen.disableDragScroll(false);
    }

    public final void setFooter(Widget2 footer) {
        this.footer = footer;
    }

    /**
     * Returns the chosen index on ok, or -1 on cancel; passing -1 as selected keeps the list's
     * default selection.
     */
    public final int select(Animation title, String items[], Widget2 header, Widget2 footer, int selected) {

        ItemList2 list = new ItemList2();
        for(int i = 0; i < items.length; i++) {
            Control item = new Control(items[i]);
            item.getContainer().setPadding(2, -1, 0);
            // Every row fires the same okCommand, so confirming any row ends the wait and the
            // list's selection gives the index.
            item.addCommand(ListPicker.okCommand, 8);
            item.setAlignment(16);
            list.addItem(item);
        }

        // The footer stored by setFooter, not the parameter, is the one the list's cursor links
        // to.
        if(this.footer != null) {
            list.setCursorLink(this.footer);
        }

        list.setSelected(true);
        list.setAlignment(16);
        list.setVisible(true);
        if(selected != -1) {
            list.selectItemAndScroll(selected);
        }

        this.screen.clearItems();
        this.screen.addItem(list);

        if(header != null) {
            TripleLayout.getInstance().setHeader(header.addCommand(ListPicker.okCommand, new int[] {
                        -666, 8
                    }));
        }

        TripleLayout.getInstance().clearBody(null);
        if(footer != null) {
            TripleLayout.getInstance().setFooter(footer.addCommand(ListPicker.cancelCommand, -777));
        }

        this.navigator.setFooter(TripleLayout.getInstance().getInner());
        this.navigator.setContent(this.screen);

        Event eventId = AnyOfWaiter.getInstance().waitFirst(new Event[] {
                                                                ListPicker.okCommand, ListPicker.cancelCommand
                                                            });

        // Compared by identity, so only the static cancel event counts as cancelling.
        if(eventId == ListPicker.cancelCommand) {
            return -1;
        }
        return list.getSelectedIndex();
    }

}
