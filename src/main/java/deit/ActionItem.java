/*
 * Wraps a command as a widget that fires on a matching key or pointer press-and-release pair. A
 * press pushes the item onto the InputRouter's stack, and the release fires the command and
 * removes the item. If the item is already on top when a press arrives, it pops itself and hands
 * the press back to the router, so the press reaches whatever lies below. Firing goes to the
 * item's own listener when one is set, else to the shared EventRouter queue.
 */
package deit;

public final class ActionItem extends Widget implements PointerListener
{
    private Event command;
    public ItemFilter listener;
    public int keyCodes[];
    /**
     * -1 means no single key is bound, so only the keyCodes array is checked.
     */
    public int keyCode;

    /**
     * Without a command nothing fires; a set listener receives the event at once on this thread
     * instead of it being queued.
     */
    private void fire() {
        if(this.command != null)
            if(this.listener != null)
                this.listener.accept(this.command);
            else
                EventRouter.getInstance().post(this.command);
    }

    public final PointerListener getHandler() {
        return this;
    }

    public final void onPress(InputRouter input, int button) {
        if(input.isTop(this)) {
            input.remove(this);
            input.keyPressed(button);
        } else if(this.keyCode != -1 && KeyCodes.matchesKey(button, this.keyCode))
            input.push(this);
        else if(KeyCodes.matchesAnyKey(button, this.keyCodes))
            input.push(this);
    }

    public final void onRelease(InputRouter input, int button) {
        if(this.keyCode != -1 && KeyCodes.matchesKey(button, this.keyCode))
            fire();
        else if(KeyCodes.matchesAnyKey(button, this.keyCodes))
            fire();
        input.remove(this);
    }

    public final void onPointerPressed(InputRouter input, int x, int y) {
        if(input.isTop(this)) {
            input.remove(this);
            input.pointerPressed(x, y);
        } else {
            input.push(this);
        }
    }

    public final void onPointerReleased(InputRouter input, int x, int y) {
        if(this.getContainer().hitTestChild(this, x, y))
            fire();
        input.remove(this);
    }

    public final void onPointerDragged(InputRouter input, int x, int y) {
        PointerListener layout = input.getPrevious();
        if(layout == null || !(layout instanceof ItemList2)) {
            return;
        } else {
            layout.onPointerDragged(input, x, y);
            // a drag away from the item lets a scrolling list take over
            if((Math.abs(input.getPressX() - x) > 10 || Math.abs(input.getPressY() - y) > 10 || !getContainer().hitTestChild(this, x, y)) && ((ItemList2)layout).height.isScrollable()) {
                input.remove(this);
            }

            return;
        }
    }

    public ActionItem(Event command) {
        this.listener = null;
        this.keyCodes = new int[0];
        this.keyCode = -1;
        this.command = command;
    }
}
